package app.orders4

import app.cache.CacheKeys
import app.di.DriverInfo
import app.key.ApiResult
import app.query.QueryBuilder
import app.servers.RequestType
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
            owner.requestWithDefaults(requestType, params, cacheDetails)
        }
        else -> {
            val requestType = RequestType.GET_NEW_MOTIVATION_DATA
            val params = ApiResult.toRequest(owner, requestType)
            QueryBuilder.putInt(params, "fmp", if (debugMode) 1 else 0)
            owner.requestWithDefaults(requestType, params, retryCount = 2, retryDelayMs = 2000L)
        }
    }
}
