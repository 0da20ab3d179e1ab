package geometry

import geo.GeoPoint
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/** Circles on the earth's surface, as closed outlines of points. */
object GeoCircles {
    private const val EARTH_RADIUS_KM = 6371.0
    private const val SEGMENTS = 36

    /** The outline of a circle of [radiusKm] kilometers around [center], one point every 10 degrees. */
    fun around(center: GeoPoint, radiusKm: Double): List<GeoPoint> {
        val lat = Math.toRadians(center.latitude)
        val lon = Math.toRadians(center.longitude)
        val angular = radiusKm / EARTH_RADIUS_KM
        return (0 until SEGMENTS).map { i ->
            val bearing = 2 * Math.PI * i / SEGMENTS
            val pointLat = asin(sin(lat) * cos(angular) + cos(lat) * sin(angular) * cos(bearing))
            val pointLon = lon + atan2(
                sin(bearing) * sin(angular) * cos(lat),
                cos(angular) - sin(lat) * sin(pointLat)
            )
            GeoPoint(Math.toDegrees(pointLat), Math.toDegrees(pointLon))
        }
    }
}
