package app.maps.util

import android.os.Parcel
import android.os.Parcelable

/**
 * The kind of vehicle an app type serves: taxi, cargo (GRUZ), bus, or a tow truck on the taxi or
 * the cargo side. The registration's service list keys its rows by the ordinal (0 to 2 taxi, 3
 * cargo, 4 bus, 5 and 6 the tow trucks); the code names no kind at 1 and 2. Parcelled by name
 * through [ParcelCreator] kind 5.
 */
enum class VehicleType : Parcelable {
    TAXI,
    UNNAMED_1,
    UNNAMED_2,
    GRUZ,
    BUS,
    TOW_TRUCK_TAXI,
    TOW_TRUCK_GRUZ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = ParcelCreator(5)
    }
}
