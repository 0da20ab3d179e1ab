package app.model.result

import app.orders2.OrdersPoolType
import loading.PoolResult

/**
 * Pairs an orders list with its pool tag as a PoolResult.
 */
class TaggedOrdersResult(
    val tag: OrdersPoolType,
    val orders: List<*>,
) : PoolResult()
