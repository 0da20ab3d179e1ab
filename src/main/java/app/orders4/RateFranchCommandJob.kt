/*
 * Invoking sends one rate-franch request chosen by kind and returns its result.
 */
package app.orders4

import app.cache.CacheKeys
import app.key.ApiResult
import app.servers.RequestType

class RateFranchCommandJob(
    private val receiver: RateFranchRepository,
    private val kind: Int
)  {
     suspend operator fun invoke() = when (kind) {
            // Kind 0 fetches the questions and passes a cache key. Any other kind, such as 1,
            // sends with repeate set to 1 and no cache key.
            0   -> receiver.requestWithDefaults(
                RequestType.RATE_FRANCH_GET_QUESTIONS,
                ApiResult.toRequest(receiver, RequestType.RATE_FRANCH_GET_QUESTIONS),
                CacheKeys.createDetails(RequestType.RATE_FRANCH_GET_QUESTIONS)
            )
            else -> receiver.requestWithDefaults(
                RequestType.RATE_FRANCH_SEND,
                ApiResult.toRequest(receiver, RequestType.RATE_FRANCH_SEND).apply {
                    putInt("repeate", 1)
                }
            )
        }
}
