package app.maps

import app.geo2.LatLngPoint
import kotlin.math.max
import kotlin.math.min

class LatLngBoundsBuilder {
	
    var south = 0.0
    var north = 0.0
    var west = Double.NaN
    var east = 0.0

    /**
     * southwest is (south, west) and northeast is (north, east).
     */
    fun build(): CameraPositionParcel {
        val southwest = LatLngPoint(south, west)
        val northeast = LatLngPoint(north, east)
        return LatLngBoundsImpl(southwest, northeast)
    }

    /**
     * Extends the bounds to include the given point. A longitude outside the bounds
     * moves the nearer edge, measured across the antimeridian.
     */
	fun include(latLng: LatLngPoint) {
        south = min(south, latLng.xCoord)
        north = max(north, latLng.xCoord)
        val lng = latLng.yCoord
        // A NaN west marks an empty longitude range, so the first point sets both edges.
        if (west.isNaN()) {
            south = latLng.xCoord
            north = latLng.xCoord
            west = lng
            east = lng
            return
        }
        // When west > east, the range crosses the antimeridian and wraps.
        val containsLng = if (west <= east) west <= lng && lng <= east else west <= lng || lng <= east
        if (containsLng) return
        // Example: west 10, east 20, lng -170. Going west costs (10+170+360)%360 = 180°, going
        // east costs (-170-20+360)%360 = 170°, so east becomes -170.
        if ((west - lng + 360.0) % 360.0 < (lng - east + 360.0) % 360.0) west = lng else east = lng
    }
	
	fun extend(latLng: LatLngPoint) {
		val lat = latLng.xCoord
		val lng = latLng.yCoord
		if (west.isNaN()) {
			south = lat
			north = lat
			west = lng
			east = lng
		}
		if (lat < south) south = lat else if (lat > north) north = lat
        if (lng < west) west = lng else if (lng > east) east = lng
	}
	
    /** Extends the bounds to include all the given points.
     *
     * @see include */
    fun includeAll(collection: Collection<LatLngPoint>) {
        for (point in collection) {
            include(point)
        }
    }
}
