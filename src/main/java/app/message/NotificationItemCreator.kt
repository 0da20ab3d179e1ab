/*
 * Rebuilds a NotificationItem in the order its writeToParcel uses: type code, title, text, two
 * longs and an int.
 */
package app.message

import android.os.Parcel
import android.os.Parcelable

class NotificationItemCreator : Parcelable.Creator<NotificationItem>{

    override fun createFromParcel(source: Parcel): NotificationItem {
        val code = source.readInt()
        // A code that matches no NotificationType becomes UNKNOWN instead of failing, and a null
        // title or text becomes an empty string.
        val type = NotificationType.values().find{ it.code == code }
            ?: NotificationType.UNKNOWN
        return NotificationItem(
            type,
            source.readString() ?: "",
            source.readString() ?: "",
            source.readLong(),
            source.readLong(),
            source.readInt()
        )
    }

    override fun newArray(size: Int): Array<NotificationItem?> {
        return arrayOfNulls(size)
    }


}
