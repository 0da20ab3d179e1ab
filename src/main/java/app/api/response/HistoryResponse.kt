/*
 * Result with ResponseStatus.OK that wraps a non-null orders list; errorCode comes first, then
 * fromCache.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class HistoryResponse(
    errorCode: Int?,
    fromCache: Boolean?,
    val orders: ArrayList<*>
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
