package app.message

import android.os.Parcel
import android.os.Parcelable

/** A message about an order ([orderId], when the server named one) that needs no answer. */
class DismissMessage(
    override val messageId: String?,
    override val messageType: CategoryType,
    val orderId: Long?
) : BaseMessage(), Parcelable {

    override fun describeContents() = 0

    /** This order must match branch 3 of MessageParcelCreator. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(messageId)
        dest.writeString(messageType.name)
        // Presence flag: 0 alone for null, or 1 followed by the long.
        if (orderId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(orderId)
        }
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<DismissMessage> = MessageParcelCreator(3) as Parcelable.Creator<DismissMessage>
    }
}
