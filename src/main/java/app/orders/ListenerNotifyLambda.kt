/*
 * Pushes the manager's current order to every callback registered on ObserverSingleton, and
 * switchId picks how a missing order is handled. Case 0 falls back to showLoading on every
 * callback when currentOrder is null, while any other switchId notifies nobody in that case. The
 * order is read from the manager when the coroutine runs, not when the lambda is built.
 */
package app.orders

import kotlinx.coroutines.CoroutineScope

class ListenerNotifyLambda(
    manager: ExecutingOrdersHelper, switchId: Int,
) : suspend (CoroutineScope) -> Unit {

    private val switchId: Int
    private val manager: ExecutingOrdersHelper

    init {
        this.switchId = switchId
        this.manager = manager
    }

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        when (this.switchId) {
            0 -> {
                // handleSessionCompletion
                val it = this.manager.currentOrder

                if (it != null) {
                    // hasCallbacks
                    val it = ObserverSingleton.instance

                    // Callbacks are fetched only when hasCallbacks() reports some, so an empty
                    // registry does nothing.
                    if (it.hasCallbacks()) {
                        // getCallbacks
                        val items = it.getCallbacks()
                        for (callback in items) {
                            callback.showData(this.manager.currentOrder!!)
                        }
                    }
                } else {
                    // hasCallbacks
                    val it = ObserverSingleton.instance

                    if (it.hasCallbacks()) {
                        // getCallbacks
                        val items = it.getCallbacks()
                        for (callback in items) {
                            // With no order yet, case 0 still gives each callback a state to show,
                            // which is loading.
                            callback.showLoading()
                        }
                    }
                }
            }
            else -> {
                // Only a non-null order reaches showData here, and a null order sends no loading
                // signal, unlike case 0.
                val it = this.manager.currentOrder

                if (it != null) {
                    // getCallbacks
                    val items = ObserverSingleton.instance.getCallbacks()
                    for (callback in items) {
                        callback.showData(it)
                    }
                }
            }
        }
    }
}
