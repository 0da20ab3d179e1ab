package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * The status is always ERROR, yet no exception base is attached.
 */
class ErrorCodeResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val errorCode2: Int,
    val retryCount: Int,
) : ExtendedStatusResult(ResponseStatus.ERROR, null, fromCache, responseCode)
