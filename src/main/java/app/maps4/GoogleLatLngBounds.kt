/*
 * Adapts a Maps SDK LatLngBounds to CameraPositionParcel, converting corners to and from
 * LatLngPoint through CameraUtils. Writing to a parcel stores the bounds, and reading back goes
 * through the shared CREATOR.
 */
package app.maps4

import android.os.Parcel
import android.os.Parcelable
import app.camera.CameraUtils
import app.geo2.LatLngPoint
import app.maps.CameraPositionParcel
import app.message.MessageParcelCreator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

class GoogleLatLngBounds constructor(val latLngBounds: LatLngBounds) : CameraPositionParcel {
    /**
     * getCurrentPosition reports the northeast corner and getTargetPosition the southwest one, so
     * toString prints the southwest corner first.
     */
    override fun getCurrentPosition(): LatLngPoint =
        CameraUtils.toPoint(latLngBounds.northeast)

    override fun describeContents(): Int = 0

    override fun containsPosition(point: LatLngPoint):Boolean {
        val latLng = CameraUtils.toLatLng(point)
        val southWest: LatLng = latLngBounds.southwest
        val northEast: LatLng = latLngBounds.northeast
        val latMatch = southWest.latitude <= latLng.latitude && latLng.latitude <= northEast.latitude
        // When the west edge is greater than the east edge, the box crosses ±180°. For west 170
        // and east -170, longitude 175 passes the first test, -175 passes the second, and 0 fails
        // both.
        val lngMatch = if (southWest.longitude <= northEast.longitude) {
            southWest.longitude <= latLng.longitude && latLng.longitude <= northEast.longitude
        } else {
            // The bounds straddle the antimeridian:
            southWest.longitude <= latLng.longitude || latLng.longitude <= northEast.longitude
        }
        return latMatch && lngMatch
    }

    override fun toString():String = "[$targetPosition - $currentPosition]"

    override fun getTargetPosition(): LatLngPoint =
        CameraUtils.toPoint(latLngBounds.southwest)

    /**
     * Only the wrapped bounds are written.
     */
    override fun writeToParcel(dest: Parcel, flags:Int) {
        dest.writeParcelable(latLngBounds, flags)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<GoogleLatLngBounds> = MessageParcelCreator(14) as Parcelable.Creator<GoogleLatLngBounds>
    }

}
