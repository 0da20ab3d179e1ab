package app.model.result

import app.orders2.HotOrderData

/**
 * Carries a HotOrderData reason as a FormField result.
 */
class CancelReasonResult(
    val reason: HotOrderData,
) : FormField()
