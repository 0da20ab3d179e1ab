/*
 * Sends one PULT_STAT_ADD entry for an order on the repository's HTTP client, with a per-call
 * timeout and retry policy, and returns the answer as read by CameraUtils.parseResult.
 */
package app.orders4

import java.util.concurrent.TimeUnit

import app.servers.RequestType
import app.key.toRequest
import app.key.toRequestMeta
import app.camera.CameraUtils

internal class StatAddLambda(
    private val repository: InterviewRepository,
    private val seconds: Long,
    private val confirmed: Boolean,
    private val orderId: Long,
) {
    suspend fun run(): Any {
        val type = RequestType.PULT_STAT_ADD
        val request = toRequest(repository, type)
        request.putInt("t", 0)
        request.putLong("secs", seconds)
        // cnf_tp is inverted from confirmed: true sends 0, false sends 1.
        request.putInt("cnf_tp", if (confirmed) 0 else 1)
        // order_id goes as a long, so ids past the Int range keep their value.
        request.putLong("order_id", orderId)
        val okHttpRequestFactory = repository.httpClient.newCall(
            type.toRequestMeta(),
            request,
        )
        // Timeout and retries are set on this call only, before loadData sends it.
        okHttpRequestFactory.setTimeout(10L, TimeUnit.SECONDS)
        okHttpRequestFactory.setRetryPolicy(2, 500L)
        return okHttpRequestFactory
            .loadData()
            .let { response ->
                CameraUtils.parseResult(response)
            }
    }

}
