package app.geometry

import android.location.Location
import app.geo.DistanceCalculator
import app.geo2.LatLngPoint

/** Bearings and distances between map points; points hold the latitude in xCoord, the longitude in yCoord. */
object LatLngHelper {
    /** The initial bearing from [from] to [to], in degrees east of true north (-180..180). */
    @JvmStatic
    fun bearing(from: LatLngPoint, to: LatLngPoint): Float {
        val result = FloatArray(2)
        Location.distanceBetween(from.xCoord, from.yCoord, to.xCoord, to.yCoord, result)
        return result[1]
    }

    /** The distance in meters. */
    @JvmStatic
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float =
        DistanceCalculator.distance(lat1, lon1, lat2, lon2)
}
