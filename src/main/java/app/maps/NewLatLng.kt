/*
 * A b_2 camera update that carries a single target point and compares equal when the points are
 * equal.
 */
package app.maps

import android.support.v4.media.session.b_2
import app.geo2.LatLngPoint

class NewLatLng(val latLng: LatLngPoint): b_2() {
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
        if (other !is NewLatLng) return false
        if (latLng != other.latLng) return false
        return true
	}
	
	override fun hashCode(): Int = latLng.hashCode()
	
	override fun toString(): String = "NewLatLng(latLng=$latLng)"
}
