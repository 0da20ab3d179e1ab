/*
 * Groups order actions on a WorkRepository. Cancel, K2 coefficients, break and unlock each build a
 * request for their RequestType, add at most one parameter and send it through
 * requestWithDefaults. Cancel and unlock answers are wrapped by TimedResponse.from.
 * getGfMotivation sends nothing and only reads the disk cache.
 */
package app.orders4

import app.api.response.MotivationSettings
import app.api.response.TimedResponse
import app.cache.CacheDetails
import app.cache.CacheKeys
import app.cache2.DetailsCache
import app.di.DriverInfo
import app.key.ApiResult
import app.servers.RequestType
import org.json.JSONObject

class OrderActionTask(val repository: WorkRepository) {

    suspend fun cancelBook(): Any? {
        val typApi = RequestType.CANCEL_BOOK
        val q = ApiResult.toRequest(repository, typApi)
        return TimedResponse.from(repository.requestWithDefaults(typApi, q))
    }


    /**
     * Reads the motivation settings cached for this driver under GET_GF_MOTIVATION and returns
     * null when there is no entry.
     */
    suspend fun getGfMotivation(): MotivationSettings? {
        val parser = this.repository.mapper
        val diskCache = DetailsCache.getInstance()

        val cacheRules = CacheKeys.getRules()
        // The cast requires the repository's arguments provider to be a DriverInfo; any other type
        // throws ClassCastException.
        val ck: CacheDetails = cacheRules.createDetails(RequestType.GET_GF_MOTIVATION, (this.repository.repositoryArgumentsProvider as DriverInfo).getDriverId())

        val response = diskCache.getCached(ck)
        return if (response != null) {
            // Both motivation parts are parsed from this one object and paired with the cache
            // entry's timestamp.
            val jresp = (response.data as JSONObject)

            MotivationSettings(response.timestamp, parser.parseMotivation(jresp), parser.parseMotivationDetails(jresp))
        } else {
            null
        }
    }



    suspend fun k2Coefficients(): Any? {
        val typApi = RequestType.K2_COEFFICIENTS
        val q = ApiResult.toRequest(repository, typApi)
        return repository.requestWithDefaults(typApi, q)
    }

    suspend fun breakOrder(tar_index: Int): Any? {
        val typApi = RequestType.BREAK
        val q = ApiResult.toRequest(repository, typApi)
        // The tariff index travels under the "status" key.
        q.putInt("status", tar_index)
        return repository.requestWithDefaults(typApi, q)
    }

    suspend fun unlockOrder(): Any? {
        val typApi = RequestType.UNLOCK_ORDER
        val q = ApiResult.toRequest(repository, typApi)
        return TimedResponse.from(repository.requestWithDefaults(typApi, q))
    }
}
