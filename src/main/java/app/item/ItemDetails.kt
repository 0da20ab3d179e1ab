package app.item

import android.os.Parcel
import android.os.Parcelable
import app.geo2.LatLngPoint
import app.maps.util.ParcelCreator

/**
 * A place on the map with five texts. Parcelled as [first], [second], [point], [third], [fourth]
 * and [fifth], the order ParcelCreator(27) reads them in.
 */
class ItemDetails(
    @JvmField val point: LatLngPoint?,
    @JvmField val first: String?,
    @JvmField val second: String?,
    @JvmField val third: String?,
    @JvmField val fourth: String?,
    @JvmField val fifth: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(first)
        dest.writeString(second)
        dest.writeParcelable(point, flags)
        dest.writeString(third)
        dest.writeString(fourth)
        dest.writeString(fifth)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<ItemDetails> = ParcelCreator(27) as Parcelable.Creator<ItemDetails>
    }
}
