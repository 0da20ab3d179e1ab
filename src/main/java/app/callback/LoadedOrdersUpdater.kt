/*
 * Replaces an order in the presenter's loaded list with the updated copy from an order update
 * event, then asks the presenter to redraw. Events of other types or from other publishers are
 * ignored.
 */
package app.callback

import events.BaseEvent
import events.OrderUpdateEvent
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenPresenter

/**
 * Обновляет заказы в списке загруженных
 */
class LoadedOrdersUpdater(
        private val event: BaseEvent,
        private val presenter: PoolOpenPresenter
) {

    fun update() {
        if (event is OrderUpdateEvent && event.publisherTag == "PoolOpenLoader") {
            var flag = false
            val orders = presenter.loadedOrders.map { order ->
                return@map if (order.orderId == event.order.orderId) {
                    flag = true
                    event.order
                } else {
                    order
                }
            }
            // The list is rewritten and redrawn only when some order matched, so an update for an
            // order that is not loaded changes nothing.
            if (flag) {
                presenter.loadedOrders.clear()
                presenter.loadedOrders.addAll(orders)
                presenter.updateOrders()
            }
        }
    }
}
