/*
 * Result with ResponseStatus.OK and a non-null orders list; it has the same fields as
 * HistoryResponse but is a distinct type.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class OrderListResponse(
    errorCode: Int?,
    fromCache: Boolean?,
    val orders: ArrayList<*>
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
