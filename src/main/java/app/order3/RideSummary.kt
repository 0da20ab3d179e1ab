package app.order3

import android.os.Parcel
import android.os.Parcelable
import app.address2.AddressEntity
import app.maps.util.PaymentType
import app.message.MessageParcelCreator
import java.util.Calendar

data class RideSummary(
    val timestamp: Long,
    val date: Calendar,
    val pickupAddress: AddressEntity,
    val dropoffAddress: AddressEntity?,
    val tariffCode: Int,
    val distance: Double,
    val isPrepaid: Boolean,
    val surcharge: Tariff?,
    val waitMinutes: Int,
    val price: Double,
    val tip: Double,
    val passengers: Int,
    val totalCost: Double,
    val rating: Int,
    val comment: String?,
    val meterType: ConfigInfo,
    val startZone: Int,
    val endZone: Int,
    val stopCount: Int,
    val waitTime: Int,
    val primaryPayment: PaymentType,
    val secondaryPayment: PaymentType,
    val approachDistance: String,
    val bonus: Int,
    val penalty: Int,
    val note: String?,
    val serverId: String,
    val createdAt: Long,
    val version: Int,
    val updatedAt: Long,
    val status: Int,
    val flags: Int,
    val isCancelled: Boolean,
    /** Cargo requirements: the wingspan and the body length asked for; 0 when not set. */
    val wingspan: Int = 0,
    val bodyLength: Int = 0,
    val priceType: PriceType = PriceType.NONE,
    val ordersCount: Int = 0,
    /** A fixed price overriding the price; 0 when none. */
    val fixedPrice: Int = 0,
    /** The extra charge added to the price; 0 when none. */
    val extraPrice: Int = 0,
    /** The surge part of the price: a flat markup and a multiplier (1 or less when none). */
    val markup: Int = 0,
    val multiplier: Double = 0.0,
    val discount: Int = 0,
    val discountType: Int = 0,
    val hasSection: Boolean = false
) : Parcelable {

    /** The order's id, as the confirmation requests send it: the key orders are told apart by. */
    val id: Long get() = timestamp

    /** The order's version, sent back with its confirmation. */
    val revision: Int get() = version

    /** The server's tag of the order, sent back with its confirmation. */
    val tag: String get() = serverId

    /** Set for an order to be served tomorrow: it is confirmed as CONFIRM_ORDER_ON_TOMORROW. */
    val onTomorrow: Boolean get() = isPrepaid

    override fun describeContents(): Int = 0

    /**
     * Fields are written in a fixed order with no tags, so the reading side must consume them in
     * exactly this order; adding or moving one write shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timestamp)
        dest.writeSerializable(date)
        dest.writeParcelable(pickupAddress, flags)
        // writeParcelable records null itself, so a missing drop-off address needs no separate
        // presence marker.
        dest.writeParcelable(dropoffAddress, flags)
        dest.writeInt(tariffCode)
        dest.writeDouble(distance)
        dest.writeInt(if (isPrepaid) 1 else 0)
        // Presence marker followed by the surcharge itself
        if (surcharge == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            surcharge.writeToParcel(dest, flags)
        }
        dest.writeInt(waitMinutes)
        dest.writeDouble(price)
        dest.writeDouble(tip)
        dest.writeInt(passengers)
        dest.writeDouble(totalCost)
        dest.writeInt(rating)
        dest.writeString(comment)
        // Written inline with no presence marker, which only works because meterType is non-null.
        meterType.writeToParcel(dest, flags)
        dest.writeInt(startZone)
        dest.writeInt(endZone)
        dest.writeInt(stopCount)
        dest.writeInt(waitTime)
        dest.writeParcelable(primaryPayment, flags)
        dest.writeParcelable(secondaryPayment, flags)
        dest.writeString(approachDistance)
        dest.writeInt(bonus)
        dest.writeInt(penalty)
        dest.writeString(note)
        dest.writeString(serverId)
        dest.writeLong(createdAt)
        dest.writeInt(version)
        dest.writeLong(updatedAt)
        dest.writeInt(status)
        // This is the property, not the flags parameter, which is only a write hint and is never
        // stored.
        dest.writeInt(this.flags)
        dest.writeInt(if (isCancelled) 1 else 0)
        dest.writeInt(wingspan)
        dest.writeInt(bodyLength)
        dest.writeString(priceType.name)
        dest.writeInt(ordersCount)
        dest.writeInt(fixedPrice)
        dest.writeInt(extraPrice)
        dest.writeInt(markup)
        dest.writeDouble(multiplier)
        dest.writeInt(discount)
        dest.writeInt(discountType)
        dest.writeInt(if (hasSection) 1 else 0)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR: Parcelable.Creator<RideSummary> = MessageParcelCreator(5) as Parcelable.Creator<RideSummary>
    }
}
