/*
 * Pairs a b_2 camera update with its CameraUpdateType and compares both fields by value.
 */
package app.maps

import android.support.v4.media.session.b_2

class MapCameraUpdateInfo(
	val cameraUpdate: b_2,
    val cameraUpdateType: CameraUpdateType
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapCameraUpdateInfo) return false
        // Value equality here depends on the update's own equals. NewLatLng and NewLatLngBounds
        // override equals, so separately built updates with equal fields match.
        if (cameraUpdate != other.cameraUpdate) return false
        if (cameraUpdateType != other.cameraUpdateType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = cameraUpdate.hashCode()
        result = 31 * result + cameraUpdateType.hashCode()
        return result
    }

    override fun toString(): String {
        return "MapCameraUpdateInfo(cameraUpdate=$cameraUpdate, cameraUpdateType=$cameraUpdateType)"
    }
}
