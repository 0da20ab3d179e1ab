/*
 * Rebuilds an Answer from a Parcel by reading the text and then the selected byte; a null string
 * becomes empty.
 */
package app.interview.model

import android.os.Parcel
import android.os.Parcelable

class AnswerCreator : Parcelable.Creator<Answer> {
    override fun createFromParcel(parcel: Parcel): Answer = Answer(
        answer = parcel.readString() ?: "",
        selected = parcel.readByte() != 0.toByte()
    )
    override fun newArray(size: Int) = arrayOfNulls<Answer>(size)
}
