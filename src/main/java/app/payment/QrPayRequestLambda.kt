/*
 * Pays for one order by QR code, or checks that payment's status, chosen by caseId, as a suspend
 * function object. Both branches put the same three fields from the constructor: order_id,
 * order_price and city. Each sends with a one-minute timeout and passes the answer to
 * SslConfig.checkSecurity with the repository's parser, using kind 13 for the status check and
 * kind 15 for the payment.
 */
package app.payment

import app.key.ApiResult
import app.network2.SslConfig
import app.order2.ResponseMappingReference
import app.servers.RequestType
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

class QrPayRequestLambda(
    val caseId: Int,
    val repository: PaymentRepository,
    val orderId: Long,
    val orderPrice: Int,
    val city: Int
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Case 0 is the status check, and every other caseId sends the payment itself.
        when (caseId) {
            0 -> {
                val type = RequestType.PAYMENTS_QRCODE_PAY_STATUS_CHECK
                val meta = ApiResult.toRequestMeta(type)
                val req = ApiResult.toRequest(repository, type)
                req.putLong("order_id", orderId)
                req.putInt("order_price", orderPrice)
                req.putInt("city", city)

                val response = repository.httpClient
                    .newUpload(meta, req)
                    .apply { setTimeout(60, TimeUnit.SECONDS) }
                    .loadData()
                return SslConfig.checkSecurity(response, ResponseMappingReference(repository.responseParser, 13))
            }
            else -> {
                val type = RequestType.PAYMENTS_QRCODE_PAY
                val meta = ApiResult.toRequestMeta(type)
                val req = ApiResult.toRequest(repository, type)
                req.putLong("order_id", orderId)
                req.putInt("order_price", orderPrice)
                req.putInt("city", city)

                val response = repository.httpClient
                    .newUpload(meta, req)
                    .apply {
                        setTimeout(60, TimeUnit.SECONDS)
                        // Only the payment branch calls setRetryPolicy, here with 2 and 250.
                        setRetryPolicy(2, 250)
                    }
                    .loadData()
                return SslConfig.checkSecurity(response, ResponseMappingReference(repository.responseParser, 15))
            }
        }
    }
}
