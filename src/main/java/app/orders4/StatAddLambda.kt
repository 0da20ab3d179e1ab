package app.orders4

import java.util.concurrent.TimeUnit

import app.servers.RequestType
import app.key.toRequest
import app.key.toRequestMeta

internal class StatAddLambda(
    private val repository: StatisticsRepository,
    private val seconds: Long,
    private val confirmed: Boolean,
    private val orderId: Long,
) {
    suspend fun run(): Any {
        val type = RequestType.PULT_STAT_ADD
        val request = toRequest(repository, type)
        // From here t is always sent as 0.
        request.putInt("t", 0)
        request.putLong("secs", seconds)
        // Confirmed maps to 0 and unconfirmed to 1.
        request.putInt("cnf_tp", if (confirmed) 0 else 1)
        request.putLong("order_id", orderId)
        val okHttpRequestFactory = repository.httpClient.newQueryCall(
            type.toRequestMeta(),
            request,
        )
        // Timeout and retries are set on this call only, before execute sends it.
        return okHttpRequestFactory
            .timeout(10L, TimeUnit.SECONDS)
            .retryCount(2, 500L)
            .execute()
            .let { response ->
                repository.mapper.parseResult(response)
            }
    }

}
