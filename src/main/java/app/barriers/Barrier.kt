package app.barriers

import app.geo2.LatLngPoint

/**
 * distanceMeters may be null, so readers must handle a missing distance.
 */
data class Barrier(val id: String, val name: String, val number: String, val latLng: LatLngPoint, val distanceMeters: Float?) : DensityUtil() {
    /** Where the barrier's marker goes on the map: [latLng]. */
    val position: LatLngPoint get() = latLng
}
