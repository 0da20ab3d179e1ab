package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * Status is always OK; orders is a non-null untyped list, possibly empty.
 */
class OrdersResponse (
    errorCode: Int?,
    fromCache: Boolean?,
    val orders: ArrayList<*>
): ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
