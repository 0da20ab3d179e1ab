/*
 * Removes a saved card by sending cardId as "card_id", as a suspend function object.
 * PaymentRepository.removeCard runs it on its io dispatcher with caseId 0 and casts the result to
 * StatusResult. Both branches build the body from the repository, wait up to a minute for the
 * answer and let SslConfig.checkSecurity read it with the repository's parser.
 */
package app.payment

import app.key.ApiResult
import app.network2.SslConfig
import app.order2.ResponseMappingReference
import app.servers.RequestType
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

class RemoveCardRequestLambda(
    val caseId: Int,
    val repository: PaymentRepository,
    val cardId: String
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (caseId) {
            0 -> {
                val type = RequestType.PAYMENTS_REMOVE
                val meta = ApiResult.toRequestMeta(type)
                val req = ApiResult.toRequest(repository, type)
                req.putString("card_id", cardId)

                val response = repository.httpClient
                    .newUpload(meta, req)
                    .apply { setTimeout(60, TimeUnit.SECONDS) }
                    .loadData()
                SslConfig.checkSecurity(response, ResponseMappingReference(repository.responseParser, 18))
            }
            else -> {
                // Any caseId other than 0 removes the card through the Tinkoff request instead,
                // read with parser kind 22 rather than 18.
                val type = RequestType.PAYMENTS_TINKOFF_REMOVE
                val meta = ApiResult.toRequestMeta(type)
                val req = ApiResult.toRequest(repository, type)
                req.putString("card_id", cardId)

                val response = repository.httpClient
                    .newUpload(meta, req)
                    .apply { setTimeout(60, TimeUnit.SECONDS) }
                    .loadData()
                SslConfig.checkSecurity(response, ResponseMappingReference(repository.responseParser, 22))
            }
        }
    }
}
