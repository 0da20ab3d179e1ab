/*
 * Runs one card request as a suspend function object that PaymentRepository passes to withContext
 * on its io dispatcher. The caseId picks both the request type and the parser kind. Each branch
 * builds the body from the repository and sends it through the repository's client with a
 * one-minute timeout. It then hands the raw answer to SslConfig.checkSecurity, which reads it with
 * the repository's parser at that kind. The result is untyped, so callers cast it: fillWallet
 * casts case 0 to BalanceResult, and getPaymentMethods casts case 1 to ListResponse.
 */
package app.payment

import app.key.ApiResult
import app.network2.SslConfig
import app.order2.ResponseMappingReference
import app.servers.RequestType
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

class CardRequestLambda(
    val caseId: Int,
    val repository: PaymentRepository
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (caseId) {
            0 -> {
                val type = RequestType.PAYMENTS_ADD
                val response = repository.httpClient
                    .newUpload(ApiResult.toRequestMeta(type), ApiResult.toRequest(repository, type))
                    .apply { setTimeout(60, TimeUnit.SECONDS) }
                    .loadData()
                SslConfig.checkSecurity(response, ResponseMappingReference(repository.responseParser, 10))
            }
            1 -> {
                val type = RequestType.PAYMENTS_LINK
                val response = repository.httpClient
                    .newUpload(ApiResult.toRequestMeta(type), ApiResult.toRequest(repository, type))
                    .apply { setTimeout(60, TimeUnit.SECONDS) }
                    .loadData()
                SslConfig.checkSecurity(response, ResponseMappingReference(repository.responseParser, 12))
            }
            2 -> {
                val type = RequestType.PAYMENTS_TINKOFF_ADD
                val response = repository.httpClient
                    .newUpload(ApiResult.toRequestMeta(type), ApiResult.toRequest(repository, type))
                    .apply { setTimeout(60, TimeUnit.SECONDS) }
                    .loadData()
                SslConfig.checkSecurity(response, ResponseMappingReference(repository.responseParser, 20))
            }
            else -> {
                // Any caseId other than 0, 1 or 2, negatives included, lands here and asks for the
                // Tinkoff card list, read with parser kind 21.
                val type = RequestType.PAYMENTS_TINKOFF_GET_LIST
                val response = repository.httpClient
                    .newUpload(ApiResult.toRequestMeta(type), ApiResult.toRequest(repository, type))
                    .apply { setTimeout(60, TimeUnit.SECONDS) }
                    .loadData()
                SslConfig.checkSecurity(response, ResponseMappingReference(repository.responseParser, 21))
            }
        }
    }
}
