/*
 * Open result with ResponseStatus.OK whose orders list is open too, so subclasses may override it.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

open class OrdersResponse (
    errorCode: Int?,
    fromCache: Boolean?,
    open val orders: ArrayList<*>
): ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
