package app.order3

import android.os.Parcel
import android.os.Parcelable

/**
 * Reads width, height, minutes, extra and weight in the order WaitingTariff.writeToParcel writes them.
 */
class TariffCreator : Parcelable.Creator<WaitingTariff?> {
    override fun createFromParcel(parcel: Parcel): WaitingTariff {
        return WaitingTariff(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readDouble())
    }
    override fun newArray(size: Int): Array<WaitingTariff?> {
        return arrayOfNulls(size)
    }
}
