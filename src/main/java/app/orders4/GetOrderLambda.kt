/*
 * Fetches either the book application or tomorrow's cargo order through the repository and turns
 * the raw answer into a typed result where it can. The value of kind picks the request, and any
 * answer that can't be parsed is returned unchanged.
 */
package app.orders4

import app.api.response.FlagsResponse
import app.data.result.ExtendedStatusResult
import app.driver2.ApiResponseParser
import app.servers.RequestType
import base.PultApiResponse
import geo.GeoPoint
import gruzdata.GruzOptions

class GetOrderLambda(
    private val repository: BookApplicationRepository,
    private val kind: Int
) {
    suspend fun invoke(): ExtendedStatusResult {
        // Kind 0 asks for the book application. Every other value, negative ones included, asks
        // for tomorrow's order.
        return when (kind) {
            0 -> repository.executeWithRetry(RequestType.GET_BOOK_APPLICATION, repository.toRequest(RequestType.GET_BOOK_APPLICATION)).let { result ->
                // An OK answer carries the book application's fields.
                val json = (result as Any as? PultApiResponse)?.json
                // A missing error code counts as 0 and a missing cache mark as false. A failed
                // answer, or one with no JSON, goes back as the repository returned it.
                if (result.isOk && json != null) ApiResponseParser.parseBookingDetails(result.errorCode ?: 0, json, result.fromCache ?: false) else result
            }
            else -> repository.executeWithRetry(RequestType.GRUZ_GET_ORDER_ON_TOMORROW, repository.toRequest(RequestType.GRUZ_GET_ORDER_ON_TOMORROW)).let { result ->
                // The answer's "sts" tells the kind: 34 carries tomorrow's order under "s_tm".
                val json = (result as Any as? PultApiResponse)?.json
                // JSON without "sts" skips parsing, so the result stays the repository's own.
                val parsed = if (json != null && json.has("sts")) ApiResponseParser.parseStatus(result.errorCode ?: 0, json, result.fromCache ?: false) else result
                if (parsed is FlagsResponse) {
                    // Only a FlagsResponse is repacked. Its location becomes a GeoPoint, or stays
                    // null when there is none.
                    GruzOptions(parsed.status, parsed.limit, parsed.enabled, parsed.offset, parsed.location?.let { GeoPoint(it.latitude, it.longitude) })
                } else parsed
            }
        }
    }
}
