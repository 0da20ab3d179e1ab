package app.driver2

import app.order3.OrderType

/**
 * Orders the order types for the grouped orders list (OrderListAdapter, kind 14): by the server's
 * type number, so city orders come first, then urgent and booked ones, then the pools. kind only
 * tells which list is being sorted; the order is the same for all.
 */
class OrderTypeComparator(val kind: Int) : Comparator<OrderType> {

    override fun compare(a: OrderType, b: OrderType): Int = a.code.compareTo(b.code)
}
