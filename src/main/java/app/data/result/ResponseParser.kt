/*
 * Checks a response against its request with CacheKeys.isValidResponse: type 0 takes a ready
 * JSONObject, and any other type takes a String that is parsed as JSON first.
 */
package app.data.result

import app.cache.CacheKeys
import app.cache2.ApiRequest
import org.json.JSONObject

class ResponseParser(private val type: Int) {

    fun validate(cacheDetails: ApiRequest, response: Any): Boolean {
        return when (type) {
            0 -> {
                CacheKeys.isValidResponse(cacheDetails, response as JSONObject)
            }
            else -> {
                response as String

                CacheKeys.isValidResponse(
                    cacheDetails ,
                    runCatching { JSONObject(response) }.getOrNull() ?: return false
                )
            }
        }
    }

}
