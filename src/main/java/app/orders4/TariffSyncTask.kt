/*
 * Fetches B2 tariffs and, separately, scrolls a tariff list near a given item. syncTariffs sends
 * the tariff id and two checksum values, and the answer is stored under a cache key built from the
 * request type and tariff id. scrollToEnd polls a LinearLayoutManager until items show fully, then
 * scrolls.
 */
package app.orders4

import androidx.recyclerview.widget.LinearLayoutManager
import app.cache.CacheDetails
import app.cache.CacheKeys
import app.key.ApiResult
import app.servers.RequestType
import kotlinx.coroutines.delay

class TariffSyncTask {

    suspend fun syncTariffs(quanetroRepository: QuanetroRepository, tariffId: Int, chsum_type: Int, chsum_val: Int): Any? {

        val typApi = RequestType.QUANETRO_GET_B2_TARIFFS

        val q = ApiResult.toRequest(quanetroRepository, typApi)

        q.putInt("c", tariffId)
        q.putInt("v_d", chsum_type)
        q.putInt("v_s", chsum_val)

        val cacheRules = CacheKeys.getRules()
        val cacheKey: CacheDetails = cacheRules.createDetails(typApi, tariffId)
        val maxNetworkAttempCount = 3
        val maxNetworkAttemptDalay_millis = 1000L

        // The request is tried at most three times, with one second between attempts.
        return quanetroRepository.requestWithDefaults(typApi, q, cacheKey, false, maxAttempts = maxNetworkAttempCount, retryDelayMs = maxNetworkAttemptDalay_millis)
    }

    suspend fun scrollToEnd(lm: LinearLayoutManager, tarifsItems: List<*>, cntImpr: Int) {
        try {

            var pos = 0

            var viewCount = 0

            // Poll the layout until it shows completely visible items, at most 30 times
            while (pos < 30) {

                // An empty list skips polling entirely, so viewCount stays 0.
                if (tarifsItems.isEmpty() || viewCount > 0) {
                    break
                }
                pos++

                val lastIdx = lm.findLastCompletelyVisibleItemPosition()
                val firstIdx = lm.findFirstCompletelyVisibleItemPosition()
                viewCount = lastIdx - firstIdx

                delay(16L)
            }

            // With cntImpr 20 and viewCount 6 the scroll target is 20-4=16. If no items ever
            // showed, the target is 20-2=18. Negative results clamp to 0.
            var firstIdx: Int = (cntImpr - ((if (viewCount > 0) viewCount-2 else 2)))
            firstIdx = if (firstIdx > 0) firstIdx else 0

            lm.scrollToPosition(firstIdx)
        } catch (e: Throwable) {

        }
    }
}
