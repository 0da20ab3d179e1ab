package app.message

import android.os.Parcel
import android.os.Parcelable

/**
 * A message that only tells about a change of an order (its route, paid waiting or the driver's
 * balance running out), with the order it concerns when the server named one.
 */
class OptionMessage(
    override val messageId: String?,
    override val messageType: CategoryType,
    val orderId: Long?,
) : BaseMessage() {

    override fun describeContents() = 0

    /** The order id is written with a presence flag: 0 alone for null, or 1 and the id. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(messageId)
        dest.writeString(messageType.name)
        if (orderId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(orderId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionMessage> = object : Parcelable.Creator<OptionMessage> {
            override fun createFromParcel(source: Parcel): OptionMessage {
                val messageId = source.readString()
                val type = CategoryType.valueOf(source.readString()!!)
                val orderId = if (source.readInt() == 0) null else source.readLong()
                return OptionMessage(messageId, type, orderId)
            }

            override fun newArray(size: Int): Array<OptionMessage?> = arrayOfNulls(size)
        }
    }
}
