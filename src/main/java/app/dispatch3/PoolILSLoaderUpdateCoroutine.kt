/*
 * Swaps in the updated order when an OrderUpdateEvent from "PoolILSLoader" matches an order by
 * orderId, and refreshes the presenter only if a match was found.
 */
package app.dispatch3

import events.BaseEvent
import events.OrderUpdateEvent
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersPresenter

class PoolILSLoaderUpdateCoroutine(private val event: BaseEvent, private val presenter: PoolILSOrdersPresenter
) {
    suspend fun update() {
        if (event is OrderUpdateEvent && event.publisherTag == "PoolILSLoader") {
            val oldList = presenter.orders
            var replaced = false
            val newList = oldList.map {
                if (it.orderId == event.order.orderId) {
                    replaced = true
                    event.order
                } else it
            }

            if (replaced) {
                // newList is built before clear, since clearing first would empty the map source.
                oldList.clear()
                oldList.addAll(newList)

                presenter.updateList()
            }
        }
    }
}
