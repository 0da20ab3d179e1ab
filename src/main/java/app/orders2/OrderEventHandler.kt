/*
 * Runs as a suspending block that applies one selection event to the loader's shared order list
 * and then announces the changed order. The lookup and field update happen under a lock on that
 * list. The update event is posted after the lock is released. Events of any other kind change
 * nothing and post nothing.
 */
package app.orders2

import app.order3.Order
import events.EventBus
import events.MainResponseEvent
import events.OrderEvent
import events.OrderUpdateEvent
import events.PoolOrderViewEvent
import kotlinx.coroutines.CoroutineScope

class OrderEventHandler(private val event: OrderEvent, private val loader: LorvoDexLoader) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val orderToUpdate = when (event) {
            is MainResponseEvent -> {
                // Every entry is scanned without breaking, so if an id appears twice, both entries
                // are changed and the last match is posted.
                synchronized(loader.loadedOrders) {
                    var found: Order? = null
                    for (o in loader.loadedOrders) {
                        // A MainResponseEvent is matched by comparing its timestamp with the
                        // numeric order id.
                        if (o.orderId.toLong() == event.timestamp) {
                            o.hasChosen = true
                            found = o
                        }
                    }
                    found
                }
            }
            is PoolOrderViewEvent -> {
                synchronized(loader.loadedOrders) {
                    var found: Order? = null
                    for (o in loader.loadedOrders) {
                        if (o.orderId.toLong() == event.orderId) {
                            o.chosenIndex = event.position
                            found = o
                        }
                    }
                    found
                }
            }
            else -> null
        }
        if (orderToUpdate != null) {
            EventBus.post(OrderUpdateEvent(orderToUpdate, "PoolPreLoader"))
        }
    }

}
