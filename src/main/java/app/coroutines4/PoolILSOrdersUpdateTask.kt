package app.coroutines4

import app.order3.Order
import events.BaseEvent
import events.OrderUpdateEvent
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolILSOrdersPresenter

/**
 * Replaces an order of the pool layer with the updated one from an [OrderUpdateEvent]
 * published by the pool loader.
 */
class PoolILSOrdersUpdateTask(val event: BaseEvent, val layer: LayerPoolILSOrdersPresenter) {
    suspend fun run() {
        if (event !is OrderUpdateEvent) return

        // Only updates published by the pool loader are applied.
        if (event.publisherTag != "PoolILSLoader") return

        var updated = false
        val modifiableCollection: MutableCollection<Order> = ArrayList()
        // A copy is built and swapped in under one hold of the lock, with every order of the
        // matching id replaced, so a concurrent update cannot be overwritten by a stale copy. When
        // no id matches, the list is left untouched.
        synchronized(layer.orders) {
            layer.orders.forEach {
                var newItem = it
                if (it.orderId == event.order.orderId) {
                    updated = true
                    newItem = event.order
                }
                modifiableCollection.add(newItem)
            }
            if (updated) {
                layer.orders.clear()
                layer.orders.addAll(modifiableCollection)
            }
        }
    }
}
