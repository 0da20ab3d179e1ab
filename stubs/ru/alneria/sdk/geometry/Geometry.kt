// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): geometries and points
// with elevation.
package ru.alneria.sdk.geometry

import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.Latitude
import ru.alneria.sdk.coordinates.Longitude

/** Meters above ground. */
data class Elevation(val value: Float)

data class GeoPointWithElevation(
    val latitude: Latitude,
    val longitude: Longitude,
    val elevation: Elevation = Elevation(0f),
) {
    constructor(point: GeoPoint, elevation: Elevation = Elevation(0f)) :
        this(point.latitude, point.longitude, elevation)
}

val GeoPointWithElevation.point: GeoPoint
    get() = GeoPoint(latitude, longitude)

/** A shape on the map, reduced to the points that bound it. */
interface Geometry {
    val points: List<GeoPoint>
}

data class PointGeometry(val point: GeoPoint) : Geometry {
    override val points: List<GeoPoint>
        get() = listOf(point)
}

data class ComplexGeometry(val elements: List<Geometry>) : Geometry {
    override val points: List<GeoPoint>
        get() = elements.flatMap { it.points }
}
