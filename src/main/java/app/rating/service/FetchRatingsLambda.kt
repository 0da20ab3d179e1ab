/*
 * Builds one rating request for the chosen RatingType, sends it through the service's HTTP client
 * and maps the loaded data with the service's parser. Each kind selects both a RequestType and a
 * ResponseMapper variant, so a new RatingType must be added to both when blocks.
 */
package app.rating.service

import app.cache.CacheKeys
import app.key.ApiResult
import app.network2.applyTo
import app.orders4.ResponseMapper
import app.servers.RequestType

/**
 * Загружает данные рейтинга водителя.
 */
internal class FetchRatingsLambda(
    private val client: RatingService,
    private val kind: RatingType
) {
    suspend fun run(): Any {
        val requestType = when (kind) {
            RatingType.DRIVER_HISTORY -> RequestType.GET_DRIVER_AP_RATING_HISTORY
            RatingType.DETAILED -> RequestType.PULT_GET_DRIVER_RATING
            RatingType.SCORES -> RequestType.PULT_GET_SRATE_SCORES
        }
        val request = ApiResult.toRequest(client, requestType)
        val call = client.httpClient.newUpload(ApiResult.toRequestMeta(requestType), request)
        // Only the history request gets a callback from CacheKeys for its request type.
        if (kind == RatingType.DRIVER_HISTORY) {
            call.callback = CacheKeys.createDetails(requestType)
        }
        // Вариант разбора ответа в ResponseMapper
        val mapperKind = when (kind) {
            RatingType.DRIVER_HISTORY -> 9
            RatingType.DETAILED -> 11
            RatingType.SCORES -> 13
        }
        return call.loadData().applyTo(ResponseMapper(client.parser, mapperKind))
    }
}

internal enum class RatingType {
    DRIVER_HISTORY,
    DETAILED,
    SCORES
}
