/*
 * Reads a Question back in the order Question.writeToParcel wrote it: id, text, index, then
 * answers; null strings become empty.
 */
package app.interview.model

import android.os.Parcel
import android.os.Parcelable

class QuestionCreator : Parcelable.Creator<Question> {
    override fun createFromParcel(parcel: Parcel): Question = Question(
        id = parcel.readString() ?: "",
        question = parcel.readString() ?: "",
        index = parcel.readInt()
    ).apply {
        // The Answer class loader lets readArrayList find Answer's CREATOR.
        @Suppress("UNCHECKED_CAST")
        answers = parcel.readArrayList(Answer::class.java.classLoader) as ArrayList<Answer>
    }

    override fun newArray(size: Int) = arrayOfNulls<Question>(size)
}
