/*
 * Holds the pricing values for one trip: mileage, minutes, pickup and inline distance and time,
 * and an optional waiting tariff. It can be cloned, sent through an Android Parcel and printed for
 * logs. writeToParcel writes the fields in a fixed order, and BookingCreator reads them back in
 * that same order, so the two must change together.
 */
package app.booking

import android.os.Parcel
import android.os.Parcelable
import app.order3.WaitingTariff
import app.order3.TariffType

open class Booking(
    @JvmField val mileage: Int,
    @JvmField val minutes: Double,
    @JvmField val pickupKm: Double,
    @JvmField val pickupMin: Double,
    @JvmField val waitingTariff: WaitingTariff?,
    @JvmField val inlineKm: Double,
    @JvmField val inlineMin: Double
) :
    Parcelable, Cloneable {

    /**
     * Builds a new WaitingTariff from the waiting tariff's fields, so the clone does not share that
     * object with the original.
     */
    final public override fun clone(): Any = Booking(
        mileage,
        minutes,
        pickupKm,
        pickupMin,
        waitingTariff?.run {
            WaitingTariff(
                height,
                width,
                minutes,
                extra,
                weight
            )
        },
        inlineKm,
        inlineMin
    )

    /**
     * Zero tells Parcel that no special objects such as file descriptors are in the written data.
     */
    final override fun describeContents() = 0

    /**
     * free_wm and pwm print "null" when there is no waiting tariff; otherwise they show
     * valueFor(TariffType.DEFAULT, false) and the tariff's weight.
     */
    override fun toString() = ("ml=" + mileage
            + " min=" + minutes
            + " pk=" + pickupKm
            + " pm=" + pickupMin
            + " ink_km=" + inlineKm
            + " ink_min=" + inlineMin
            + " free_wm=" + (if (waitingTariff !== null) waitingTariff.valueFor(TariffType.DEFAULT, false) else null)
            + " pwm=" + if (waitingTariff !== null) waitingTariff.weight else null)

    final override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mileage)
        parcel.writeDouble(minutes)
        parcel.writeDouble(pickupKm)
        parcel.writeDouble(pickupMin)
        // writeParcelable accepts a null tariff, and readParcelable then returns null, so a
        // Booking without a tariff survives the round trip.
        parcel.writeParcelable(waitingTariff, flags)
        parcel.writeDouble(inlineKm)
        parcel.writeDouble(inlineMin)
    }

    companion object {
        @JvmField
        val CREATOR = BookingCreator()
    }
}
