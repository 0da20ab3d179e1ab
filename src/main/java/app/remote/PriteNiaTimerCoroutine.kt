/*
 * Builds and sends one paid waiting timer request for an order, chosen by mode. Mode 0 stops the
 * timer with cancellation, 1 starts it, and any other value stops it without cancellation. Each
 * request carries the order id, the waiting time t_work and the server time in seconds. Each
 * answer is mapped through the repository's order parser with a reference number that differs per
 * mode. Only the start request sets a retry policy.
 */
package app.remote

import app.key.ApiResult
import app.network2.applyTo as toResponse2
import app.order2.ResponseMappingReference
import app.servers.RequestType

class PriteNiaTimerCoroutine(private val repository: ApiRepository, private val orderId: Long, private val workTime: Long, private val mode: Int) {
    /**
     * Every call sends a new request, and the result's type depends on the mapping, so callers
     * cast it.
     */
    suspend operator fun invoke(): Any? = when (mode) {
        0 -> {
            // Остановить таймер платного ожидания с отменой
            repository.run {
                val requestData = toRequest(RequestType.STOP_PAID_WAITING_TIMER).apply {
                    putLong("order_id", orderId)
                    putInt("is_cancel", 1)
                    putLong("t_work", workTime)
                    // The server clock is in milliseconds, so dividing by 1000 sends whole
                    // seconds, e.g. 12345678 becomes 12345.
                    putLong("stms", bridge.getServerTimeMillis() / 1000)
                }
                httpClient.newUpload(ApiResult.toRequestMeta(RequestType.STOP_PAID_WAITING_TIMER), requestData)
                        .loadData()
                        .toResponse2(ResponseMappingReference(orderParser, 2))
            }
        }
        1 -> {
            // Запустить таймер платного ожидания
            repository.run {
                val requestData = toRequest(RequestType.START_PAID_WAITING_TIMER).apply {
                    putLong("order_id", orderId)
                    putLong("t_work", workTime)
                    putLong("stms", bridge.getServerTimeMillis() / 1000)
                }
                httpClient.newUpload(ApiResult.toRequestMeta(RequestType.START_PAID_WAITING_TIMER), requestData).apply {
                    setRetryPolicy(2, 2000L)
                }.loadData()
                        .toResponse2(ResponseMappingReference(orderParser, 5))
            }
        }
        else -> {
            // Остановить таймер платного ожидания
            repository.run {
                // Leaves is_cancel out, which is all that tells this request apart from mode 0 on
                // the same request type.
                val requestData = toRequest(RequestType.STOP_PAID_WAITING_TIMER).apply {
                    putLong("order_id", orderId)
                    putLong("t_work", workTime)
                    putLong("stms", bridge.getServerTimeMillis() / 1000)
                }
                httpClient.newUpload(ApiResult.toRequestMeta(RequestType.STOP_PAID_WAITING_TIMER), requestData)
                        .loadData()
                        .toResponse2(ResponseMappingReference(orderParser, 6))
            }
        }
    }
}
