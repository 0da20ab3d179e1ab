/*
 * Holds a stored message record: title, body, date, read flag, two image references, phone,
 * coordinates, database id and two extra arguments. As a data class, its equality and copy cover
 * every constructor field, and messageId just exposes receivedMessageId. writeToParcel writes all
 * fields in constructor order, with the Calendar as a Serializable and the read flag as a 1/0 int.
 * ParcelCreator with index 29 rebuilds it.
 */
package app.message

import android.os.Parcel
import android.os.Parcelable
import app.maps.util.ParcelCreator
import java.util.Calendar

data class MessageModel(
    val receivedMessageId: String?,
    override val messageType: CategoryType,
    val title: String?,
    val data: String,
    val date: Calendar,
    var read: Boolean,
    val image1: String?,
    val image2: String?,
    val phone: String?,
    val lat: Double,
    val lng: Double,
    val dbId: Long,
    val arg1: String?,
    val arg2: String?
): BaseMessage(), Parcelable {

    override val messageId: String?
        get() = receivedMessageId

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(receivedMessageId)
        dest.writeString(messageType.name)
        dest.writeString(title)
        dest.writeString(data)
        dest.writeSerializable(date)
        // The Boolean goes in as 1 for true and 0 for false.
        dest.writeInt(if (read) 1 else 0)
        dest.writeString(image1)
        dest.writeString(image2)
        dest.writeString(phone)
        dest.writeDouble(lat)
        dest.writeDouble(lng)
        dest.writeLong(dbId)
        dest.writeString(arg1)
        dest.writeString(arg2)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<MessageModel> = ParcelCreator(29) as Parcelable.Creator<MessageModel>

        /**
         * Returns a copy with only dbId replaced and leaves the argument untouched; withDbId(m,
         * 17) equals m except that dbId is 17. Because read is a var, the copy and the original
         * then keep independent read flags.
         */
        fun withDbId(model: MessageModel,id: Long) = model.copy(dbId = id)
    }
}
