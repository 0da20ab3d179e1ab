package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * Always OK; timestamp may be null, but number is required.
 */
class TimedResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val number: Int,
    val timestamp: Long?,
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode) {
    /** The auction viewer's name for [number]: the status a bid got (1 and 8 need no message). */
    val bidStatus: Int get() = number
}
