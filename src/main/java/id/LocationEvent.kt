package id

import app.geo2.LatLngPoint

/**
 * prevLoc is a plain constructor parameter, not a property, so it is not kept.
 */
class LocationEvent(
    val index: Int,
    val curLoc: LatLngPoint,
    prevLoc: LatLngPoint,
    val duration: Int,
    val isMoving: Boolean,
    /** The driver's description the map shows when the driver is tapped; null when none came. */
    val description: String? = null
)
