package app.maps.util

import android.os.Parcel
import android.os.Parcelable

/**
 * How the balance and map screens show the driver's vehicle: as a car or as a truck. Parcelled by
 * name through [ParcelCreator] kind 2.
 */
enum class ViewMode : Parcelable {
    CAR,
    TRUCK;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = ParcelCreator(2)
    }
}
