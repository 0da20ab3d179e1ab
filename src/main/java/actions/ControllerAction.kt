package actions

import app.driver.track.OrderTimerHelper

/**
 * Work posted to the main thread for the driver's order tracking controller; [kind] selects it.
 * Kind 12: the driver reached a point of the cargo order, so the arrival point is stored.
 */
class ControllerAction(private val controller: OrderTimerHelper, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            12 -> controller.saveArrivalPoint()
            else -> throw IllegalArgumentException("Unknown controller action $kind")
        }
    }
}
