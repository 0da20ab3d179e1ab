/*
 * Holds a location, its order id and an acknowledgement flag together.
 */
package app.driver.track

import app.geo2.LatLngPoint

class ReceivedPoint(
        val where_receive: LatLngPoint,
        val orderId: Long,
        val ack: Boolean)
