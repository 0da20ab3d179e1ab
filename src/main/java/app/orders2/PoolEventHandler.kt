/*
 * Applies one order event to the loader's cached orders and reposts the changed order.
 * MainResponseEvent marks the order whose id equals event.timestamp as chosen. PoolOrderViewEvent
 * stores the viewed position in chosenIndex. With duplicate ids every match changes, but only the
 * last one is posted.
 */
package app.orders2

import events.MainResponseEvent
import events.OrderEvent
import events.PoolOrderViewEvent
import events.OrderUpdateEvent
import events.EventBus
import app.order3.Order

class PoolEventHandler(private val event: OrderEvent, private val loader: OrdersPoolLoader) {
	suspend operator fun invoke() {
		var order: Order? = null
		if (event is MainResponseEvent) {
			synchronized(loader.loadedOrders) {
				for (item in loader.loadedOrders) {
					if (item.orderId == event.timestamp) {
						item.hasChosen = true
						order = item
					}
				}
			}
		} else if (event is PoolOrderViewEvent) {
			synchronized(loader.loadedOrders) {
				for (item2 in loader.loadedOrders) {
					if (item2.orderId == event.orderId) {
						item2.chosenIndex = event.position
						order = item2
					}
				}
			}
		}
		// Nothing is posted when no cached order matched.
		order?.let { OrderUpdateEvent(it, "PoolILSLoader") }?.let { EventBus.post(it) }
	}

}
