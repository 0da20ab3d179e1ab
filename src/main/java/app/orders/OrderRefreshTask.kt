/*
 * Refreshes one order by id and merges it into ExecutingOrdersHelper's shared loaded_orders list.
 * With m equal to 0 it reloads the order if the repository says it should, keeps the type of any
 * cached copy, reports the difference and stores the update. Any other m loads the order by id
 * instead and returns Unit.
 */
package app.orders

import app.order3.Order

class OrderRefreshTask(private val m: Int, private val ordersRepo: ExecutingOrdersHelper, private val orderId: Long) {
    suspend fun run(): Any? {
        return if (m == 0) {
            // The current order asks for refresh type 2 and every other order for type 1.
            val refreshType = if (orderId == ordersRepo.currentOrderId) 2 else 1
            var refreshedOrder = ordersRepo.ordersRepository.loadOrderIfShouldRefresh(orderId, refreshType).order
            if (refreshedOrder != null) {
                var cachedOrder: Order? = null
                // loaded_orders is shared with OrdersLoadTask, which replaces its contents under
                // the same lock.
                synchronized(ordersRepo.loaded_orders) {
                    for (loadedOrder in ordersRepo.loaded_orders) {
                        if (loadedOrder.orderId == refreshedOrder!!.orderId) {
                            cachedOrder = loadedOrder
                            break
                        }
                    }
                }
                // Keep the type of the order that is already loaded
                if (cachedOrder != null) {
                    refreshedOrder = refreshedOrder!!.copy(type = cachedOrder!!.type)
                }

                // Changes are collected only against a cached copy, so an order absent from the
                // list is stored without a diff; true here differs from the false a full load
                // passes.
                if (cachedOrder != null) {
                    ordersRepo.collectChanges(mapOf<Long, Order?>(cachedOrder!!.orderId to cachedOrder), listOf(refreshedOrder!!), true)
                }
                ordersRepo.updateOrder(refreshedOrder!!)
            }

            // Null when the repository returned no order, so nothing was changed.
            refreshedOrder
        } else {
            ordersRepo.loadOrderById(orderId)
            Unit
        }
    }
}
