package app.model.result

import app.orders2.OrdersPoolType

/**
 * The orders of a pool load and who asked for it (tag), so that a listener takes only its own loads.
 */
class TagOrdersResult(
    val tag: OrdersPoolType,
    val orders: List<*>,
) : OrdersLoadState()
