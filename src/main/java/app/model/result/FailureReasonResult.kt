/*
 * An OrdersLoadState variant carrying a single HotOrderData as its reason.
 */
package app.model.result

import app.orders2.HotOrderData

class FailureReasonResult(
    val reason: HotOrderData,
) : OrdersLoadState()
