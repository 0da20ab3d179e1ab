/*
 * Applies an order update published by PoolOpenLoader. Every entry in presenter.orders with a
 * matching orderId is replaced, and the list is rebuilt in place in the same order. Filters are
 * reapplied only if something matched.
 */
package app.lorvodex

import app.order3.Order
import events.BaseEvent
import events.OrderUpdateEvent
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexPresenter

internal fun onPoolOpenLoaderUpdate(event: BaseEvent, presenter: LorvoDexPresenter) {
    // Other event types and other publishers are ignored.
    if (event !is OrderUpdateEvent) return
    if (event.publisherTag != "PoolOpenLoader") return
    val orders = presenter.orders

    val updatedOrder = event.order
    var isChanged = false

    val newOrders = ArrayList<Order>(orders.size)
    for (order in orders) {
        val newOrder: Order = if (order.orderId == updatedOrder.orderId) {
            isChanged = true
            updatedOrder
        } else {
            order
        }
        newOrders.add(newOrder)
    }
    if (isChanged) {
        orders.clear()
        orders.addAll(newOrders)
        presenter.applyFilters()
    }
}
