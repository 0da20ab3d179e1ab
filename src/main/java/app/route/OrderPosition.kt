/*
 * Pairs an order with a fixed point that it reports as its map position.
 */
package app.route

import app.geo2.LatLngPoint
import app.maps.HasPosition
import app.order3.Order

class OrderPosition(
    val order: Order,
    private val point: LatLngPoint
) : HasPosition {
    override fun getPosition(): LatLngPoint = point
}
