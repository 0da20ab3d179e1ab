/*
 * Describes a latitude/longitude rectangle by its southwest and northeast corners, with xCoord as
 * latitude and yCoord as longitude. As a CameraPositionParcel it reports the corners as current
 * and target positions and tests whether a point lies inside. It writes itself to a Parcel as the
 * two corners in order, and CREATOR reads them back in that same order.
 */
package app.maps

import android.os.Parcel
import android.os.Parcelable
import app.geo2.LatLngPoint

class LatLngBoundsImpl(val southwest: LatLngPoint, val northeast: LatLngPoint) : CameraPositionParcel {

	/**
	 * The current position is the northeast corner and the target is the southwest corner.
	 */
	override fun getCurrentPosition() = northeast
	
    override fun getTargetPosition() = southwest

    override fun containsPosition(point: LatLngPoint): Boolean {
        val containsX = point.xCoord in southwest.xCoord..northeast.xCoord
        // A southwest longitude greater than the northeast one means the box crosses the
        // antimeridian. For example, with 170 and -170, a longitude of 175 is inside but 0 is not.
        val containsY = if (southwest.yCoord <= northeast.yCoord) {
            point.yCoord in southwest.yCoord..northeast.yCoord
        } else point.yCoord >= southwest.yCoord || point.yCoord <= northeast.yCoord
        return containsX && containsY
    }
	
    @Suppress("SpellCheckingInspection")
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(southwest, flags)
        dest.writeParcelable(northeast, flags)
    }
	
	override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LatLngBoundsImpl> = object : Parcelable.Creator<LatLngBoundsImpl> {
            override fun createFromParcel(parcel: Parcel): LatLngBoundsImpl {
                // The read order must match writeToParcel. A missing corner fails with a
                // NullPointerException because of the non-null assertion.
                val southwest = parcel.readParcelable<LatLngPoint>(LatLngPoint::class.java.classLoader)!!
                val northeast = parcel.readParcelable<LatLngPoint>(LatLngPoint::class.java.classLoader)!!
                return LatLngBoundsImpl(southwest, northeast)
            }

            override fun newArray(size: Int): Array<LatLngBoundsImpl?> = arrayOfNulls(size)
        }
    }
}
