// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): geographic coordinates.
package ru.alneria.sdk.coordinates

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Degrees, -90 to 90. */
data class Latitude(val value: Double)

/** Degrees, -180 to 180. */
data class Longitude(val value: Double)

data class GeoPoint(
    val latitude: Latitude,
    val longitude: Longitude,
) {
    constructor(latitude: Double, longitude: Double) : this(Latitude(latitude), Longitude(longitude))
}

data class GeoRect(
    val southWestPoint: GeoPoint,
    val northEastPoint: GeoPoint,
) {
    fun contains(point: GeoPoint): Boolean =
        point.latitude.value in southWestPoint.latitude.value..northEastPoint.latitude.value &&
            point.longitude.value in southWestPoint.longitude.value..northEastPoint.longitude.value
}

private const val EARTH_RADIUS_METERS = 6371008.8

/** Great-circle distance in meters. */
fun GeoPoint.distance(other: GeoPoint): Double {
    val lat1 = Math.toRadians(latitude.value)
    val lat2 = Math.toRadians(other.latitude.value)
    val dLat = lat2 - lat1
    val dLon = Math.toRadians(other.longitude.value - longitude.value)
    val h = sin(dLat / 2).pow(2) + cos(lat1) * cos(lat2) * sin(dLon / 2).pow(2)
    return 2 * EARTH_RADIUS_METERS * asin(sqrt(h.coerceIn(0.0, 1.0)))
}
