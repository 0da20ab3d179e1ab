/*
 * Carries one trip's timing, distance, prices and payment types between Android components as a
 * Parcelable, and reports the amount still unpaid. writeToParcel writes the fields in constructor
 * order, so the CREATOR must read them back with the same types in the same order, or every later
 * field shifts.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.maps.util.ParcelCreator
import app.maps.util.PaymentType
import kotlin.math.max

class TripSummary(
    @JvmField val timestamp: Long,
    @JvmField val passengers: Int,
    @JvmField val totalCost: Int,
    @JvmField var paidCost: Int,
    @JvmField var paymentTypeFirst: PaymentType,
    @JvmField var paymentTypeSecond: PaymentType,
    @JvmField val priceStep: Int,
    @JvmField val startTime: Long,
    @JvmField val totalTime: Long,
    @JvmField val totalWaitingSec: Long,
    @JvmField val totalDistance: Double,
    @JvmField val blockSec: Long,
    @JvmField val priceWait: Int,
    @JvmField val priceParking: Int,
    @JvmField val priceMin: Int,
    @JvmField val priceKm: Int,
    @JvmField val priceOpt: Int,
    @JvmField val supplyAutoPrice: Int,
    @JvmField val operPay: Int,
    @JvmField val minimalka: Int,
    @JvmField val isPromo: Boolean,
    @JvmField val promo: Int,
    @JvmField val extraField: Int,
    @JvmField val accPrice: Int,
    @JvmField val isNight: Boolean
) : Parcelable {
    /**
     * A negative paidCost counts as nothing paid: totalCost 500 with paidCost -20 gives 500, and
     * with paidCost 200 gives 300.
     */
    val remaining: Int
        get() = (totalCost - max(0, paidCost)).toInt()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lists only cost, time, distance and price fields; timestamp, passengers, payment types,
     * priceStep, startTime, isPromo, extraField and isNight are left out.
     */
    override fun toString(): String {
        return "total_cost=" + totalCost + " total_time=" + totalTime +
                " total_waiting_sec=" + totalWaitingSec + " total_distance=" + totalDistance + " block_sec=" + blockSec + " price_wait=" + priceWait +
                " price_parking=" + priceParking + " price_min=" + priceMin + " price_km=" + priceKm + " price_opt=" + priceOpt +
                " supply_auto_price=" + supplyAutoPrice + " oper_pay=" + operPay + " minimalka=" + minimalka + " promo=" + promo + " acc_price=" + accPrice
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(timestamp)
        parcel.writeInt(passengers)
        parcel.writeInt(totalCost)
        parcel.writeInt(paidCost)
        // writeParcelable records each PaymentType's class name ahead of its data, so reading it
        // back needs a class loader that can find PaymentType.
        parcel.writeParcelable(paymentTypeFirst, flags)
        parcel.writeParcelable(paymentTypeSecond, flags)
        parcel.writeInt(priceStep)
        parcel.writeLong(startTime)
        parcel.writeLong(totalTime)
        parcel.writeLong(totalWaitingSec)
        parcel.writeDouble(totalDistance)
        parcel.writeLong(blockSec)
        parcel.writeInt(priceWait)
        parcel.writeInt(priceParking)
        parcel.writeInt(priceMin)
        parcel.writeInt(priceKm)
        parcel.writeInt(priceOpt)
        parcel.writeInt(supplyAutoPrice)
        parcel.writeInt(operPay)
        parcel.writeInt(minimalka)
        // Booleans are written as the ints 1 or 0, so the reader must use readInt here and for
        // isNight.
        parcel.writeInt(if (isPromo) 1 else 0)
        parcel.writeInt(promo)
        parcel.writeInt(extraField)
        parcel.writeInt(accPrice)
        parcel.writeInt(if (isNight) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripSummary> = TripSummaryCreator()
    }
}
