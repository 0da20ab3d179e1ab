package app.geo

import android.location.Location
import app.geo2.LatLngPoint
import app.util4.formatDecimalDefault
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** Distances on the earth's surface, in meters, between coordinates given as latitude/longitude. */
object DistanceCalculator {

    /** Points closer than this are taken for the same point. */
    private const val SAME_POINT_METERS = 1.0f

    private const val SAME_COORDINATE_DELTA = 1e-7

    /**
     * Whether a vertex of the polygon [a] lies inside the polygon [b] (even-odd rule on the plain
     * coordinates); callers test both orders to find overlapping polygons.
     */
    @JvmStatic
    fun overlaps(a: List<LatLngPoint>, b: List<LatLngPoint>): Boolean {
        if (b.size < 3) return false
        return a.any { matches(it, b) }
    }

    @JvmStatic
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val result = FloatArray(1)
        Location.distanceBetween(lat1, lon1, lat2, lon2, result)
        return result[0]
    }

    /** Points hold the latitude in xCoord and the longitude in yCoord. */
    @JvmStatic
    fun distance(a: LatLngPoint, b: LatLngPoint): Float = distance(a.xCoord, a.yCoord, b.xCoord, b.yCoord)

    @JvmStatic
    fun distanceBetween(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float = distance(lat1, lon1, lat2, lon2)

    @JvmStatic
    fun metersBetween(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float = distance(lat1, lon1, lat2, lon2)

    @JvmStatic
    fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float = distance(lat1, lon1, lat2, lon2)

    @JvmStatic
    fun getRealDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float = distance(lat1, lon1, lat2, lon2)

    @JvmStatic
    fun distanceTo(location: Location, point: LatLngPoint): Float =
        distance(location.latitude, location.longitude, point.xCoord, point.yCoord)

    @JvmStatic
    fun isNear(a: LatLngPoint, b: LatLngPoint): Boolean = distance(a, b) < SAME_POINT_METERS

    /** True when both latitudes and both longitudes are equal up to rounding noise. */
    @JvmStatic
    fun isSameLocation(lat1: Double, lat2: Double, lon1: Double, lon2: Double): Boolean =
        abs(lat1 - lat2) < SAME_COORDINATE_DELTA && abs(lon1 - lon2) < SAME_COORDINATE_DELTA

    /**
     * True when [point] lies inside the polygon whose corners are [polygon], in order (even-odd
     * rule: a ray from the point crosses the edges an odd number of times).
     */
    @JvmStatic
    fun matches(point: LatLngPoint, polygon: List<LatLngPoint>): Boolean {
        var inside = false
        var j = polygon.size - 1
        for (i in polygon.indices) {
            val a = polygon[i]
            val b = polygon[j]
            if ((a.yCoord > point.yCoord) != (b.yCoord > point.yCoord) &&
                point.xCoord < (b.xCoord - a.xCoord) * (point.yCoord - a.yCoord) / (b.yCoord - a.yCoord) + a.xCoord
            ) {
                inside = !inside
            }
            j = i
        }
        return inside
    }

    @JvmStatic
    fun formatDecimal(value: Double, precision: Int): String = value.formatDecimalDefault(precision)

    /** The mean earth radius in kilometres. */
    private const val EARTH_RADIUS_KM = 6371.0

    /** Corners of the polygon that stands for a circle. */
    private const val CIRCLE_CORNERS = 24

    /**
     * The corners, in order, of a polygon that approximates the circle of [radiusKm] around
     * [center]: the zone around a point in the form a geozone takes.
     */
    @JvmStatic
    fun circleAround(center: LatLngPoint, radiusKm: Double): List<LatLngPoint> {
        val angularRadius = radiusKm / EARTH_RADIUS_KM
        val latRad = Math.toRadians(center.latitude)
        return (0 until CIRCLE_CORNERS).map { i ->
            val bearing = 2 * PI * i / CIRCLE_CORNERS
            LatLngPoint(
                center.latitude + Math.toDegrees(angularRadius * cos(bearing)),
                center.longitude + Math.toDegrees(angularRadius * sin(bearing) / cos(latRad)),
            )
        }
    }
}
