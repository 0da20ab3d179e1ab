/*
 * Holds one answer's text and its selected flag, and writes both to a Parcel in the order
 * AnswerCreator reads them back.
 */
package app.interview.model

import android.os.Parcel
import android.os.Parcelable

class Answer(val answer: String, var selected: Boolean) : Parcelable {
    /** The answer's text, as the answer list shows it. */
    val text: String
        get() = answer

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(answer)
            // selected is written as a single byte, 1 or 0.
            writeByte(if (selected) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = AnswerCreator()
    }
}
