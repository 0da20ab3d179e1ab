/*
 * Extends Booking with three ids (taId, dbId, extraId) and requires a non-null waiting tariff at
 * construction. equals treats two instances as the same only when every id and every pricing value
 * matches. toString prints the ids ahead of the inherited values.
 */
package app.booking

import app.order3.WaitingTariff
import app.order3.TariffType

open class TaxiBooking(
    @JvmField val taId: Int,
    @JvmField val dbId: Int,
    @JvmField val extraId: Int,
    mileage: Int,
    minutes: Double,
    pickupKm: Double,
    pickupMin: Double,
    waitingTariff: WaitingTariff,
    inlineKm: Double,
    inlineMin: Double
) :
    Booking(mileage, minutes, pickupKm, pickupMin, waitingTariff, inlineKm, inlineMin) {

    /**
     * Doubles are compared with ==, which follows IEEE rules: a NaN value is never equal, even to
     * itself. The tariffs are compared through WaitingTariff's own equals, not by reference. An
     * instance of any subclass, such as ZoneRule, can equal a plain TaxiBooking with the same
     * values.
     */
    final override fun equals(other: Any?): Boolean {
        return other != null
                && other is TaxiBooking
                && other.taId == taId
                && other.dbId == dbId
                && other.minutes == minutes
                && other.mileage == mileage
                && other.pickupKm == pickupKm
                && other.pickupMin == pickupMin
                && other.waitingTariff == waitingTariff
                && other.inlineKm == inlineKm
                && other.inlineMin == inlineMin
                && other.extraId == extraId
    }

    /**
     * Uses the same labels as Booking.toString, but puts ta_id and id_db first and min before ml.
     */
    override fun toString() = ("ta_id=" + taId
            + " id_db=" + dbId
            + " min=" + minutes
            + " ml=" + mileage
            + " pk=" + pickupKm
            + " pm=" + pickupMin
            + " ink_km=" + inlineKm
            + " ink_min=" + inlineMin
            + " free_wm=" + (if (waitingTariff !== null) waitingTariff.valueFor(TariffType.DEFAULT, false) else null)
            + " pwm=" + if (waitingTariff !== null) waitingTariff.weight else null)
}
