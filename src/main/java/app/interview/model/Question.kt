/*
 * A parcelable question with id, text, index and answers; the write order here must match the read
 * order in QuestionCreator.
 */
package app.interview.model

import android.os.Parcel
import android.os.Parcelable

class Question(val id: String, val question: String, val index: Int) : Parcelable {
    var answers = ArrayList<Answer>()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeString(question)
            writeInt(index)
            // writeList records each Answer's class, so readArrayList can rebuild them.
            writeList(answers)
        }
    }

    companion object {
        @JvmField
        val CREATOR = QuestionCreator()
    }
}
