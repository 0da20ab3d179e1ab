/*
 * Picks a DetailsCache read by variant: 0 returns the entry parsed as JSON, any other value the
 * raw disk read.
 */
package app.cache2

class CacheReadLambda(
    private val variant: Int,
    private val payload: ApiRequest
) {

    suspend fun run(): ApiResult? {
        return when (variant) {
            0 -> DetailsCache.getCached(payload)
            else -> {
                DetailsCache.readFromDisk(payload)
            }
        }
    }
}
