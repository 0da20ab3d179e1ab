package pult.alerts

import app.order3.OrderSource
import app.order3.RideSummary

/**
 * An order with its source and timing; sent starts false, attempts zero.
 */
class OrderEntry(val order: RideSummary, val type: OrderSource, val startTime: Long, var deadline: Long) {
    var sent = false
    var attempts = 0
    /** Set once the order's window has been shown to the driver: [sent], which the service reads. */
    var isShown: Boolean
        get() = sent
        set(value) {
            sent = value
        }
}
