package app.orders4

import app.api.response.IdUrlResponse
import app.data.result.ExtendedStatusResult
import app.key.ApiResult
import app.servers.RequestType
import base.PultApiResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the server for the offer the driver works under (GET_OFERTA_URL): an OK answer becomes an
 * [IdUrlResponse] with the offer's id and url, any other result is returned as it came. The app
 * builds only kind 0, and every kind asks the same.
 */
class OfferRequestLambda(
    private val repository: SettingsRepository,
    private val kind: Int,
) : suspend (CoroutineScope) -> ExtendedStatusResult {

    override suspend fun invoke(scope: CoroutineScope): ExtendedStatusResult {
        val type = RequestType.GET_OFERTA_URL
        val result = repository.requestWithDefaults(type, ApiResult.toRequest(repository, type))
        val json = (result as Any as? PultApiResponse)?.json
        if (!result.isOk || json == null) {
            return result
        }
        return IdUrlResponse(result.errorCode, result.fromCache, json.optString("id"), json.optString("url"))
    }
}
