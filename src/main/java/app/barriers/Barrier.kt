package app.barriers

import app.geo2.Point2

/**
 * distanceMeters may be null, so readers must handle a missing distance.
 */
data class Barrier(val id: String, val name: String, val number: String, val latLng: Point2, val distanceMeters: Float?) : DensityUtil() {
    /** Where the barrier's marker goes on the map: [latLng]. */
    val position: Point2 get() = latLng
}
