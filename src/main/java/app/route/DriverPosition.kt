package app.route

import app.geo2.Point2
import app.maps.HasPosition
import id.LocationEvent

/**
 * Pairs a driver's location event with the point exposed as its position.
 */
class DriverPosition(
    val driver: LocationEvent,
    override val position: Point2
) : HasPosition
