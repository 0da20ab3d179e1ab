package app.maps.util

import android.os.Parcel
import android.os.Parcelable

/**
 * How drivers of a service sign in: by phone and code through this app's server, or through the
 * CITYMOBIL partner account. Parcelled by name through [ParcelCreator] kind 6.
 */
enum class LoginMethod : Parcelable {
    PHONE,
    CITYMOBIL;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = ParcelCreator(6)
    }
}
