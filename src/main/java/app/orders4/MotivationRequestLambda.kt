package app.orders4

import app.api.response.MotivationResponse
import app.api.response.MotivationSettingsResponse
import app.cache.CacheKeys
import app.di.DriverInfo
import app.driver2.ApiResponseParser2
import app.key.ApiResult
import app.query.QueryBuilder
import app.servers.RequestType
import base.PultApiResponse
import kotlinx.coroutines.CoroutineScope

internal class MotivationRequestLambda(
    private val mode: Int,
    private val owner: WorkRepository,
    private val debugMode: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? = when (mode) {
        0 -> {
            val requestType = RequestType.GET_GF_MOTIVATION
            val params = ApiResult.toRequest(owner, requestType)
            if (debugMode) QueryBuilder.putInt(params, "d", 1)
            val cacheDetails = if (debugMode) {
                CacheKeys.createDetails(
                    requestType,
                    (owner.repositoryArgumentsProvider as DriverInfo).getDriverId()
                )
            } else {
                null
            }
            val result = owner.requestWithDefaults(requestType, params, cacheDetails)
            // An OK answer with a body becomes the level and schedule the screen shows, as the
            // cached copy does (OrderActionTask.getGfMotivation); else the result carries the error.
            val json = (result as Any as? PultApiResponse)?.json
            if (!result.isOk || json == null) result
            else MotivationSettingsResponse(result.errorCode, result.fromCache, owner.mapper.parseMotivation(json), owner.mapper.parseMotivationDetails(json))
        }
        else -> {
            val requestType = RequestType.GET_NEW_MOTIVATION_DATA
            val params = ApiResult.toRequest(owner, requestType)
            QueryBuilder.putInt(params, "fmp", if (debugMode) 1 else 0)
            val result = owner.requestWithDefaults(requestType, params, retryCount = 2, retryDelayMs = 2000L)
            // An OK answer with a body becomes the plans SyncManager caches; else the result carries the error.
            val json = (result as Any as? PultApiResponse)?.json
            if (!result.isOk || json == null) result
            else MotivationResponse(result.errorCode, result.fromCache, ApiResponseParser2.parseMotivations(json))
        }
    }
}
