package app.model.result

import app.orders2.OrdersPoolType

/**
 * tag is not stored, so only orders is readable after construction.
 */
class TagOrdersResult(
    tag: OrdersPoolType,
    val orders: List<*>,
) : OrdersLoadState()
