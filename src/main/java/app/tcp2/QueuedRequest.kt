package app.tcp2

import app.cache2.ApiRequest
import app.servers.RequestType
import kotlin.coroutines.Continuation

/**
 * Pending request keyed by transaction id; callback is resumed with the response or an error.
 */
class QueuedRequest(
    val id: Int,
    val requestType: RequestType,
    val request: ApiRequest?,
    val callback: Continuation<Any?>
)
