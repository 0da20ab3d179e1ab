package app.common

import app.order3.Order
import app.orders4.SetOrderStatusRequest

internal class SendDriverRequestAction(
    private val kind: Int,
    private val owner: WorkEventCoordinator,
    private val request: Order,
) {
    suspend fun run() {
        // Kind 0 (a cargo order) selects the order, every other kind confirms it as an open
        // order.
        SetOrderStatusRequest(
            if (kind == 0) SetOrderStatusRequest.Variant.DRIVER_SELECT else SetOrderStatusRequest.Variant.CONFIRM_OPEN,
            owner.workRepository,
            request.orderId,
            request.priority,
            request.acceptOrderHash,
            request.chosenIndex,
        ).execute()
    }
}
