/*
 * Logs responses and serves cached ones for network calls. logResponse builds one log line from a
 * tag and an ApiResponse, masks long values of some keys for matching tags, and sends the line to
 * the Logger2. fetchResponse reads a cached entry on the cache's coroutine context and returns it
 * as an HTTP 200 SuccessResponse. The factory methods create calls bound to this client.
 */
package app.network2

import app.camera4.CameraCallback
import app.cache2.ApiRequest
import app.cache2.DetailsCache
import app.data.result.ResponseParser
import app.form.AppHelpers
import app.http.call.QueryCall
import app.http.call.RequestCall
import app.loglevel.ResponseLogLevel
import app.logging.Logger2
import app.query.QueryBuilder
import app.state2.ApiResponse
import app.state2.ErrorState
import app.state2.SuccessResponse
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.net.HttpURLConnection

abstract class NetworkClient(private val logger: Logger2, protected val filter: ResponseParser?) {

    /**
     * Matched as case-sensitive substrings of the tag as passed, so any tag containing "9"
     * qualifies for masking.
     */
    private val ignoredTags = hashSetOf("9", "13", "PROXY_ROUTER")
    private val sensitiveKeys = hashSetOf("route_geometry", "d_i", "route")

    fun log(text: String) {
        logger.log("NetworkClient", text)
    }

    fun logResponse(tag: String?, response: ApiResponse, level: ResponseLogLevel) {
        if (level == ResponseLogLevel.NO) return
        // A null tag is logged as "?".
        var resp = tag?.uppercase() ?: "?"
        when (response) {
            is SuccessResponse -> {
                when (level) {
                    ResponseLogLevel.HIDE -> resp += " [response]"
                    ResponseLogLevel.SHOW_VERBOSE, ResponseLogLevel.SHOW -> {
                        var bodyStr = response.toString()
                        // For matching tags, long quoted values of sensitive keys are masked
                        if (tag != null && ignoredTags.any { tag.contains(it) }) {
                            for (k in sensitiveKeys) {
                                var pos = bodyStr.indexOf(k, 0)
                                while (pos != -1) {
                                    // The value's opening quote is expected two characters after
                                    // the key, as in key":"value. With the quote at 20 and the
                                    // closing quote at 29, end - start is 9 > 8, so the 8
                                    // characters between them become *hidden*; values shorter than
                                    // 8 characters are kept.
                                    val start = pos + k.length + 2
                                    if (bodyStr.getOrNull(start) == '\"') {
                                        val end = bodyStr.indexOf('\"', start + 1)
                                        if (end != -1 && end - start > 8) {
                                            bodyStr = bodyStr.replaceRange(start + 1, end, "*hidden*").toString()
                                        }
                                    }
                                    pos = bodyStr.indexOf(k, pos + 1)
                                }
                            }
                        }
                        resp = AppHelpers.joinThree(resp, " ", bodyStr)
                    }
                    ResponseLogLevel.NO -> {}
                }
                // Non-200 codes are prefixed, so a 304 gives "304 TAG ...".
                if (response.code != 200) resp = "${response.code} $resp"
            }
            is ErrorState -> {
                resp = AppHelpers.joinThree(resp, " ERROR ", response.what.message)
            }
            else -> resp += " Unknown response"
        }
        log(resp)
    }

    /**
     * Returns null when there is no cached entry, when the entry has no data, or when the filter
     * rejects the body; with no filter, any cached data is accepted.
     */
    suspend fun fetchResponse(input: ApiRequest): ApiResponse? {
        val result = withContext(DetailsCache.cacheScope.coroutineContext) {
            DetailsCache.getCached(input)
        } ?: return null
        val body = result.data ?: return null
        if (filter == null || filter.validate(input, body)) {
            return SuccessResponse(HttpURLConnection.HTTP_OK, body, true, result.timestamp)
        }
        return null
    }

    fun newCall2(request: Request) = RequestCall(this, request)

    fun newUpload(url: CameraCallback, body: QueryBuilder) = QueryCall(this, url, body)

    /** The query call of [newUpload], under the names the chat and order code use. */
    fun newQueryCall(url: CameraCallback, body: QueryBuilder) = newUpload(url, body)

    /**
     * Another name for newUpload, giving the same kind of QueryCall.
     */
    fun newCall(url: CameraCallback, body: QueryBuilder) = newUpload(url, body)
}
