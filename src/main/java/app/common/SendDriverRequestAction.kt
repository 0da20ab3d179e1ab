package app.common

import app.order3.Order

internal class SendDriverRequestAction(
    private val kind: Int,
    private val owner: WorkEventCoordinator,
    private val request: Order,
) {
    suspend fun run() {
        // The last argument is 2 for kind 0 and 1 for every other kind.
        owner.workRepository.fillOrderToSend(
            request.orderId,
            request.priority,
            request.acceptOrderHash,
            request.chosenIndex,
            null,
            if (kind == 0) 2 else 1,
        )
    }
}
