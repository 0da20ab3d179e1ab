package app.model.result

import app.orders2.OrdersPoolType

/**
 * Pairs an orders list with its pool tag as a FormField.
 */
class TaggedOrdersResult(
    val tag: OrdersPoolType,
    val orders: List<*>,
) : FormField()
