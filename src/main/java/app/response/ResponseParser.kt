/*
 * Converts an ApiResponse into an ApiResult. Only a SuccessResponse whose data is a JSONObject is
 * read; any other answer yields an ERROR result with code -1. From the JSON it collects endpoint
 * pairs from "array", then reads the status code, error, payload, key id, key ttl and server time.
 * The companion forwards error and status extraction to CameraUtils, and parse simply applies a
 * caller-supplied mapper.
 */
package app.response

import app.camera.CameraUtils
import id.QueryEndpoint
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import app.data.result.StatusResult
import app.error.DefaultError
import org.json.JSONObject

class ResponseParser : CameraUtils() {
    fun parseResponse(response: ApiResponse): ApiResult {
        val result = response as? SuccessResponse
        // The cast is to a nullable JSONObject, so non-null data of any other type throws
        // ClassCastException instead of producing the ERROR result.
        val data = if (result != null) result.data as JSONObject? else null
        if (data == null) return ApiResult(ResponseStatus.ERROR, null, -1, "", "", 0L, emptyList())
        val array = ArrayList<QueryEndpoint>()
        // Each entry holds a path "p" and a list "v". Every non-empty value in the list becomes
        // one QueryEndpoint with that path. For example, {"p":"api","v":["a","","b"]} yields
        // (a,/api) and (b,/api).
        val json = data.optJSONArray("array")
        if (json != null) {
            var i = 0
            val length = json.length()
            while (i < length) {

                val js = json.getJSONObject(i)
                val path = js.optString("p")
                val js2 = js.optJSONArray("v")
                if (js2 != null) {
                    var j = 0
                    val length2 = js2.length()
                    while (j < length2) {
                        val str = js2.getString(j)
                        if (str.length > 0) {
                            // A missing leading slash is added, so "x" and "/x" give the same
                            // path. A missing "p" reads as an empty string and becomes "/".
                            val fullPath = if (!path.startsWith("/")) "/$path" else path
                            array.add(QueryEndpoint(str, fullPath))
                        }
                        j++
                    }
                }
                i++
            }
        }
        // A missing "sts" defaults to 113, so an answer without a code counts as OK. Any other
        // value is ERROR and is kept as the result's code.
        val code = data.optInt("sts", 113)
        val status = if (code == 113) ResponseStatus.OK else ResponseStatus.ERROR
        val error = parseError(data)
        // Missing "B" and "key_id" read as empty strings; a missing key_ttl or server_time reads
        // as 0.
        val payload = data.optString("B")
        val keyId = data.optString("key_id")
        val keyTtl = data.optLong("key_ttl")
        return ApiResult(status, error, code, payload, keyId, keyTtl, array, data.optLong("server_time"))
    }

    companion object {
        @JvmStatic
        fun parseError(json: JSONObject): DefaultError? = CameraUtils.parseError(json)

        /** The error an answer carries: the parsed error of a success, a generic one for a failure. */
        @JvmStatic
        fun errorOf(response: ApiResponse): DefaultError? = CameraUtils.parseResponse(response)

        /** An answer that needs nothing but its status and error. */
        @JvmStatic
        fun toBaseApiResponse(response: ApiResponse): StatusResult = CameraUtils.parseResult(response)

        /** Hands [response] to [mapper] and returns what it makes of it. */
        @JvmStatic
        fun <T> parse(response: ApiResponse, mapper: (ApiResponse) -> T): T = mapper(response)
    }
}
