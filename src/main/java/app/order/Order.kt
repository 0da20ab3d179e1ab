package app.order

import android.os.Parcel
import android.os.Parcelable
import app.address2.AddressEntity
import app.maps.util.OrderStatus
import app.maps.util.ParcelCreator
import java.util.Calendar

/**
 * An auction order, as the auction orders list shows it and as ParcelCreator(19) parcels it: its
 * name, status (by code), points, its prices (the order's, the client's, the driver's and the
 * fixed one), number of stops, car class and distance in metres, its id, deadline and the length
 * of its auction, a time, one more int and a text, then [highlight] as one byte. [old] is the time
 * left, refreshed while the list shows the order, and is not parcelled.
 */
class Order(
    @JvmField val name: String,
    @JvmField val status: OrderStatus,
    @JvmField val points: ArrayList<AddressEntity>,
    @JvmField val price: Int,
    @JvmField val clientPrice: Int,
    @JvmField val driverPrice: Int,
    @JvmField val fixedPrice: Int,
    @JvmField val stops: Int,
    @JvmField val classId: Int,
    @JvmField val distance: Int,
    @JvmField val id: Long,
    @JvmField val deadline: Long,
    @JvmField val response: Long,
    @JvmField val calendar: Calendar,
    @JvmField val eighthInt: Int,
    @JvmField val lastString: String?
) : Parcelable {

    /** Asks the list to highlight the client price once; the list clears it when it does. */
    @JvmField
    var highlight: Boolean = false

    /** The time left in the auction, as the list last got it. */
    @JvmField
    var old: Long = 0L

    /** The auction's own id, sent as "_id" when bidding; [name] under the viewer's name for it. */
    val orderKey: String get() = name

    /** The auction state's hash sent with a bid; [lastString] under the viewer's name for it. */
    val orderHash: String? get() = lastString

    /** The order's stops ([points]), as the auction viewer reads them. */
    val addresses: ArrayList<AddressEntity> get() = points

    /** [distance] in metres, as the auction viewer reads it. */
    val distanceMeters: Int get() = distance

    /** The price the bid limits are percentages of: the client's price. */
    val basePrice: Int get() = clientPrice

    /** How many drivers bid on the order, shown by the viewer when more than one. */
    val driverCount: Int get() = eighthInt

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(status.code)
        dest.writeList(points)
        dest.writeInt(price)
        dest.writeInt(clientPrice)
        dest.writeInt(driverPrice)
        dest.writeInt(fixedPrice)
        dest.writeInt(stops)
        dest.writeInt(classId)
        dest.writeInt(distance)
        dest.writeLong(id)
        dest.writeLong(deadline)
        dest.writeLong(response)
        dest.writeLong(calendar.timeInMillis)
        dest.writeInt(eighthInt)
        dest.writeString(lastString)
        dest.writeByte(if (highlight) 1 else 0)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<Order> = ParcelCreator(19) as Parcelable.Creator<Order>

        /**
         * An order of the auction lists in the form the auction viewer reads: its id as the
         * auction's key, its price (fixed or total) as the order's and the client's, its accept
         * hash as the bid's hash, its end as the deadline. No bid of this driver is known, so the
         * driver's price and the bidders' count are 0.
         */
        @JvmStatic
        fun from(order: app.order3.Order): Order = Order(
            order.orderId.toString(), order.status, order.addresses, order.total, order.total, 0,
            order.fixedPrice, order.stops, order.categoryId ?: 0, order.distance, order.orderId,
            order.endTime, order.endTime - order.startTime, order.date, 0, order.acceptOrderHash
        )
    }
}
