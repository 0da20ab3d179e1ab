package app.route

import app.geo2.Point2
import app.maps.HasPosition
import id.LocationEvent

/**
 * Pairs a driver's location event with the point exposed as its position.
 */
class DriverPosition(
    val driver: LocationEvent,
    private val point: Point2
) : HasPosition {
    override fun getPosition(): Point2 = point
}
