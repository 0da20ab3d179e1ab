/*
 * An OrdersLoadResult variant carrying an untyped list of orders.
 */
package app.model.result

class OrderListResult(
    val orders: List<*>,
) : OrdersLoadResult()
