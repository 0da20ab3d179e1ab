package app.message

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

/**
 * A message that asks the driver to choose, such as accepting an order's changed price. [note]
 * is the extra line shown under [text]; [date] is when the server sent it.
 */
class ChoiceMessage(
    override val messageId: String?,
    override val messageType: CategoryType,
    val text: String,
    val note: String,
    val date: Calendar,
) : BaseMessage() {

    override fun describeContents() = 0

    /** The fields in constructor order; the type by its name. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(messageId)
        dest.writeString(messageType.name)
        dest.writeString(text)
        dest.writeString(note)
        dest.writeSerializable(date)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChoiceMessage> = object : Parcelable.Creator<ChoiceMessage> {
            override fun createFromParcel(source: Parcel): ChoiceMessage {
                val messageId = source.readString()
                val type = CategoryType.valueOf(source.readString()!!)
                val text = source.readString() ?: ""
                val note = source.readString() ?: ""
                @Suppress("DEPRECATION")
                val date = source.readSerializable() as Calendar
                return ChoiceMessage(messageId, type, text, note, date)
            }

            override fun newArray(size: Int): Array<ChoiceMessage?> = arrayOfNulls(size)
        }
    }
}
