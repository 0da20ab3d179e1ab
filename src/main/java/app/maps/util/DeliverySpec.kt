package app.maps.util

import android.os.Parcel
import android.os.Parcelable

/**
 * What the update screen offers: upgrading the installed app, or installing the developer
 * build. Parcelled by name through [ParcelCreator] kind 0.
 */
enum class DeliverySpec : Parcelable {
    UPGRADE_APP,
    INSTALL_DEV_APP;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = ParcelCreator(0)
    }
}
