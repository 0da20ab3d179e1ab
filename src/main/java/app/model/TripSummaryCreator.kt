package app.model

import android.os.Parcel
import android.os.Parcelable
import app.maps.util.PaymentType

/**
 * Reads a TripSummary back in the order TripSummary.writeToParcel writes it.
 */
class TripSummaryCreator : Parcelable.Creator<TripSummary> {

    override fun createFromParcel(parcel: Parcel): TripSummary = TripSummary(
        timestamp = parcel.readLong(),
        passengers = parcel.readInt(),
        totalCost = parcel.readInt(),
        paidCost = parcel.readInt(),
        paymentTypeFirst = parcel.readParcelable(PaymentType::class.java.classLoader)!!,
        paymentTypeSecond = parcel.readParcelable(PaymentType::class.java.classLoader)!!,
        priceStep = parcel.readInt(),
        startTime = parcel.readLong(),
        totalTime = parcel.readLong(),
        totalWaitingSec = parcel.readLong(),
        totalDistance = parcel.readDouble(),
        blockSec = parcel.readLong(),
        priceWait = parcel.readInt(),
        priceParking = parcel.readInt(),
        priceMin = parcel.readInt(),
        priceKm = parcel.readInt(),
        priceOpt = parcel.readInt(),
        supplyAutoPrice = parcel.readInt(),
        operPay = parcel.readInt(),
        minimalka = parcel.readInt(),
        isPromo = parcel.readInt() == 1,
        promo = parcel.readInt(),
        extraField = parcel.readInt(),
        accPrice = parcel.readInt(),
        isNight = parcel.readInt() == 1
    )

    override fun newArray(size: Int): Array<TripSummary?> = arrayOfNulls(size)
}
