package app.message

import android.os.Parcel
import android.os.Parcelable

class NotificationItem(
    val type: NotificationType,
    val title: String,
    val text: String,
    val startTime: Long,
    val endTime: Long,
    val level: Int
) : Parcelable{

    /**
     * The server sends startTime as "o", a bit set: bit 0 stores the notification as a message,
     * bit 1 picks its stored type.
     */
    val flags: Long get() = startTime

    /** endTime holds the server's "id_order", the order the notification is about. */
    val payloadId: Long get() = endTime

    /** level holds the server's "id" of the notification. */
    val payloadType: Int get() = level

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The type travels as its code, not its name, so the creator can map unmatched codes to
        // UNKNOWN. The creator reads in this same order.
        parcel.writeInt(type.code)
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeInt(level)
    }

    companion object{
        @JvmField
        val CREATOR = NotificationItemCreator()
    }
}
