/*
 * Result with ResponseStatus.OK that wraps a non-null, star-projected messages list with the cache
 * flag and error code.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class MessagesResponse (
    errorCode: Int?,
    fromCache: Boolean?,
    val messages: ArrayList<*>
): ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
