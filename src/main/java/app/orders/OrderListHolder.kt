/*
 * Wraps a loaded order list as a LoadResult returned by OrdersLoadTask.
 */
package app.orders

import app.order3.Order

class OrderListHolder(orders: ArrayList<Order>) : LoadResult() {
    @JvmField
    val orders: List<Order> = orders
}
