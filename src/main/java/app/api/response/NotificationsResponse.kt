/*
 * Same shape as MessagesResponse: a result with ResponseStatus.OK and a non-null messages list,
 * kept as a separate type.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class NotificationsResponse (
    errorCode: Int?,
    fromCache: Boolean?,
    val messages: ArrayList<*>
): ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
