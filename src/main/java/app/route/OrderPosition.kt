package app.route

import app.geo2.Point2
import app.maps.HasPosition
import app.order3.Order

/**
 * Pairs an order with the point exposed as its position.
 */
class OrderPosition(
    val order: Order,
    private val point: Point2
) : HasPosition {
    override fun getPosition(): Point2 = point
}
