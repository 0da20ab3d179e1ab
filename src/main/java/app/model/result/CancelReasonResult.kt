package app.model.result

import app.orders2.HotOrderData
import loading.PoolResult

/**
 * Carries a HotOrderData reason as a PoolResult result.
 */
class CancelReasonResult(
    val reason: HotOrderData,
) : PoolResult()
