package app.orders4

import app.data.result.ExtendedStatusResult
import app.servers.RequestType

class GetOrderLambda(
    private val repository: BookApplicationRepository,
    private val kind: Int
) {
    /**
     * A kind of 0 fetches the book application. Any other value fetches the tomorrow order.
     */
    suspend fun invoke(): ExtendedStatusResult {
        return when (kind) {
            0 -> repository.executeWithRetry(RequestType.GET_BOOK_APPLICATION, repository.toRequest(RequestType.GET_BOOK_APPLICATION))
            else -> repository.executeWithRetry(RequestType.GRUZ_GET_ORDER_ON_TOMORROW, repository.toRequest(RequestType.GRUZ_GET_ORDER_ON_TOMORROW))
        }
    }
}
