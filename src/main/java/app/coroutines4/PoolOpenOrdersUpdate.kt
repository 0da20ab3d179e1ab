/*
 * Replaces the order with the same orderId in the presenter's shared orders list when an
 * OrderUpdateEvent tagged "PoolOpenLoader" arrives, then runs the filter again.
 */
package app.coroutines4

import events.BaseEvent
import events.OrderUpdateEvent
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolOpenOrdersPresenter

class PoolOpenOrdersUpdate(
    private val event: BaseEvent,
    private val presenter: LayerPoolOpenOrdersPresenter
) {
    suspend fun run() {
        if (event is OrderUpdateEvent && event.publisherTag == "PoolOpenLoader") {
            // Список заказов общий: чтение и замена идут под его блокировкой
            var found = false
            val newOrders = synchronized(presenter.orders) {
                val mapped = presenter.orders.map {
                    if (it.orderId == event.order.orderId) {
                        found = true
                        event.order
                    } else {
                        it
                    }
                }
                // The list is rewritten only on a match, so an unknown orderId changes nothing.
                // Every entry with that orderId is replaced.
                if (found) {
                    presenter.orders.clear()
                    presenter.orders.addAll(mapped)
                }
                mapped
            }
            // applyFilter runs after the synchronized block has released the lock on orders.
            if (found) {

                presenter.applyFilter()
            }
        }
    }
}
