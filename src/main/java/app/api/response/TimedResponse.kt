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
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
