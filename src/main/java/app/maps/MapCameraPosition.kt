package app.maps

import app.geo2.LatLngPoint

/** Represents a particular camera position.
 * @param target Sets the center of the map to the given LatLng position.
 * @param zoom Sets the zoom of the map. */
class MapCameraPosition(
	val target: LatLngPoint,
    val zoom: Float,
    val tilt: Float,
    val bearing: Double,
) {
    /**
     * Tilt and bearing default to 0.
     */
    constructor(latLng: LatLngPoint, zoom: Float) : this(
        target = latLng,
        zoom = zoom,
        tilt = 0f,
        bearing = 0.0
    )

    /**
     * Floats and doubles compare with compareTo, matching hashCode. NaN equals NaN, and 0.0
     * differs from -0.0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapCameraPosition) return false
        if (target != other.target) return false
        if (zoom.compareTo(other.zoom) != 0) return false
        if (tilt.compareTo(other.tilt) != 0) return false
        return bearing.compareTo(other.bearing) == 0
    }

    override fun hashCode(): Int {
        var result = target.hashCode()
        result = 31 * result + zoom.hashCode()
        result = 31 * result + tilt.hashCode()
        result = 31 * result + bearing.hashCode()
        return result
    }

    override fun toString(): String {
        return "MapCameraPosition(target=$target, zoom=$zoom, tilt=$tilt, bearing=$bearing)"
    }
}
