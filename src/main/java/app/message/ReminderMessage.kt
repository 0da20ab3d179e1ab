package app.message

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

/** A reminder message: a title and a text due at date. */
class ReminderMessage(
    override val messageId: String?,
    override val messageType: CategoryType,
    val title: String,
    val text: String,
    val date: Calendar
    ): BaseMessage(), Parcelable {

    override fun describeContents() = 0

    /**
     * This order must match branch 2 of MessageParcelCreator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(messageId)
        dest.writeString(messageType.name)
        dest.writeString(title)
        dest.writeString(text)
        dest.writeSerializable(date)
    }

    companion object{
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<ReminderMessage> = MessageParcelCreator(2) as Parcelable.Creator<ReminderMessage>
    }

}
