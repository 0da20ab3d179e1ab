/*
 * Applies an order update published by the pool ILS loader to the presenter's order list. It
 * replaces matching entries in place and redraws only when something changed.
 */
package app.coroutines3

import events.BaseEvent
import events.OrderUpdateEvent
import app.order3.Order
import ru.seltetia.android.pult.mvp.presenter.ILSOrdersPresenter

class IlsOrdersUpdater(
    private val presenter: ILSOrdersPresenter,
    private val event: BaseEvent
) {
    suspend fun update() {
        val event = event
        if (event is OrderUpdateEvent && event.publisherTag == "PoolILSLoader") {
            var modified = false

            val uiOrders = presenter.orders
            val allOrders = uiOrders

            // allOrders is the same list as uiOrders, so the result is built in a copy first;
            // clearing before iterating would lose the entries. For example, [A(1), B(2)] with
            // event order id 2 becomes [A, updated order], and every entry with that id is
            // replaced.
            val newFilteredOrders = ArrayList<Order>(uiOrders.size)
            for (order in allOrders) {
                // Заменяем заказ с тем же orderId на обновлённый из события, остальные оставляем как есть
                val orderId = order.orderId
                if (orderId == event.order.orderId) {
                    modified = true
                    newFilteredOrders.add(event.order)
                } else {
                    newFilteredOrders.add(order)
                }
            }

            // With no matching id the list and the view stay as they are.
            if (modified) {
                uiOrders.clear()
                uiOrders.addAll(newFilteredOrders)

                presenter.viewState.showOrderList(uiOrders)
            }
        }
    }
}
