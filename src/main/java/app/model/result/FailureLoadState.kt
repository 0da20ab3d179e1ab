package app.model.result

import app.orders2.HotOrderData

/** A pool load that failed; reason tells why when the server gave one, and is null otherwise. */
class FailureLoadState(
    val reason: HotOrderData? = null,
) : OrdersLoadState()
