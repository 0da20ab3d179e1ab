/*
 * A b_2 camera update that carries bounds and an integer padding.
 */
package app.maps

import android.support.v4.media.session.b_2

class NewLatLngBounds(
	val latLngBounds: CameraPositionParcel,
    val padding: Int
) : b_2() {
	override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewLatLngBounds) return false
        // Bounds are compared with their own equals. LatLngBoundsImpl does not override equals, so
        // two instances built with the same corners compare unequal.
        if (latLngBounds != other.latLngBounds) return false
        if (padding != other.padding) return false
        return true
    }
	
    override fun hashCode(): Int {
        var result = latLngBounds.hashCode()
        result = 31 * result + padding
        return result
    }

    override fun toString(): String {
        return "NewLatLngBounds(latLngBounds=$latLngBounds, padding=$padding)"
    }
}
