package app.driver.track

import app.geo2.Point2

/**
 * Plain value holder whose fields cannot change after construction.
 */
class ReceivedPoint(
        val where_receive: Point2,
        val orderId: Long,
        val ack: Boolean)
