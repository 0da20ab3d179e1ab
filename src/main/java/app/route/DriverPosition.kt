/*
 * Pairs a location event with a fixed point that it reports as its map position.
 */
package app.route

import app.geo2.LatLngPoint
import app.maps.HasPosition
import id.LocationEvent

class DriverPosition(
    val driver: LocationEvent,
    private val point: LatLngPoint
) : HasPosition {
    override fun getPosition(): LatLngPoint = point
}
