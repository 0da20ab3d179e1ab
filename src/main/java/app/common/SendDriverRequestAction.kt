package app.common

import app.order3.Order
import app.orders4.SetOrderStatusRequest

internal class SendDriverRequestAction(
    private val kind: Int,
    private val owner: WorkEventCoordinator,
    private val request: Order,
) {
    suspend fun run() {
        // The variant is the request's kind number: 2 (driver select) for kind 0 and 1 (open
        // order confirmation) for every other kind.
        SetOrderStatusRequest(
            SetOrderStatusRequest.Variant.values()[if (kind == 0) 2 else 1],
            owner.workRepository,
            request.orderId,
            request.priority,
            request.acceptOrderHash,
            request.chosenIndex,
        ).execute()
    }
}
