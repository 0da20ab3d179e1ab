package loading

import app.api.response.OrdersResponse
import app.order3.Order
import pool.LoadSource

/**
 * An ILS orders load that succeeded: the orders, typed, and who asked for the load ([source]), so
 * that a listener takes only the loads meant for it.
 */
class OrdersLoaded(
    val source: LoadSource,
    override val orders: ArrayList<Order>,
) : OrdersResponse(null, false, orders)
