package app.maps.util

import android.os.Parcel
import android.os.Parcelable

/**
 * The kind of vehicle an app type serves: taxi, cargo (GRUZ), a tow truck on the cargo or the taxi
 * side, or bus. Parcelled by name through [ParcelCreator] kind 5.
 */
enum class VehicleType : Parcelable {
    TAXI,
    GRUZ,
    TOW_TRUCK_GRUZ,
    TOW_TRUCK_TAXI,
    BUS;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = ParcelCreator(5)
    }
}
