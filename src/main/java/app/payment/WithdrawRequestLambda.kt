/*
 * Sends one of two balance requests, chosen by caseId, carrying the amount orderPrice and the
 * request id randId, as a suspend function object. Each branch sends with a one-minute timeout and
 * returns untyped whatever SslConfig.checkSecurity yields from the repository's parser.
 */
package app.payment

import app.key.ApiResult
import app.network2.SslConfig
import app.order2.ResponseMappingReference
import app.servers.RequestType
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

class WithdrawRequestLambda(
    val caseId: Int,
    val repository: PaymentRepository,
    val orderPrice: Int,
    val randId: String
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (caseId) {
            0 -> {
                val type = RequestType.PAYMENTS_EXPAY_WITHDRAW
                val meta = ApiResult.toRequestMeta(type)
                val req = ApiResult.toRequest(repository, type)
                req.putInt("order_price", orderPrice)
                req.putString("rand_id", randId)

                val response = repository.httpClient
                    .newUpload(meta, req)
                    .apply { setTimeout(60, TimeUnit.SECONDS) }
                    .loadData()
                // Kind 14 is also the kind PaymentRepository uses to read the withdrawal SMS code
                // answer.
                return SslConfig.checkSecurity(response, ResponseMappingReference(repository.responseParser, 14))
            }
            else -> {
                val type = RequestType.PAYMENTS_REFILL_BALANCE
                val meta = ApiResult.toRequestMeta(type)
                val req = ApiResult.toRequest(repository, type)
                req.putInt("order_price", orderPrice)
                // Only the refill sets by_url to 1. Its answer is read with kind 17, the same kind
                // payByCard uses.
                req.putInt("by_url", 1)
                req.putString("rand_id", randId)

                val response = repository.httpClient
                    .newUpload(meta, req)
                    .apply { setTimeout(60, TimeUnit.SECONDS) }
                    .loadData()
                return SslConfig.checkSecurity(response, ResponseMappingReference(repository.responseParser, 17))
            }
        }
    }
}
