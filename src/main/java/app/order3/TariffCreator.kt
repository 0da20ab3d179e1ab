package app.order3

import android.os.Parcel
import android.os.Parcelable

/**
 * Reads width, height, minutes, extra and weight in the order Tariff2.writeToParcel writes them.
 */
class TariffCreator : Parcelable.Creator<Tariff2?> {
    override fun createFromParcel(parcel: Parcel): Tariff2 {
        return Tariff2(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readDouble())
    }
    override fun newArray(size: Int): Array<Tariff2?> {
        return arrayOfNulls(size)
    }
}
