package app.product

import android.os.Parcel
import android.os.Parcelable
import app.geo2.LatLngPoint
import app.maps.util.ParcelCreator

/** Two points kept together, such as the corners of an area. Parcelled as both points. */
class ProductPair(@JvmField val first: LatLngPoint?, @JvmField val second: LatLngPoint?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(first, flags)
        dest.writeParcelable(second, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Any> = ParcelCreator(26)
    }
}
