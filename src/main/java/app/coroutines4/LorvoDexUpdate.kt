/*
 * Swaps an updated order into the presenter's allItems when an OrderUpdateEvent tagged
 * "PoolOpenLoader" arrives, matching it by orderId, and runs the filter again only if some entry
 * matched.
 */
package app.coroutines4

import events.BaseEvent
import events.OrderUpdateEvent
import app.order3.Order
import ru.seltetia.android.pult.mvp.presenter.layers.LayerLorvoDexPresenter

class LorvoDexUpdate(
    private val event: BaseEvent,
    private val presenter: LayerLorvoDexPresenter
) {
    suspend fun run() {
        if (event is OrderUpdateEvent && event.publisherTag == "PoolOpenLoader") {
            var found = false
            val newOrders = presenter.allItems.map {
                if ((it as? Order)?.orderId == event.order.orderId) {
                    found = true
                    event.order
                } else {
                    it
                }
            }
            // Entries that are not Order pass through unchanged. When no orderId matches, the list
            // and the filter are left as they were.
            if (found) {
                presenter.allItems.clear()
                presenter.allItems.addAll(newOrders)

                presenter.applyFilter()
            }
        }
    }
}
