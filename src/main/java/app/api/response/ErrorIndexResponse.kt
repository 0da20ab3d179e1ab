package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * Also ERROR with a null base; errorCode3 and retryCount are stored as given.
 */
class ErrorIndexResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val errorCode3: Int,
    val retryCount: Int
) : ExtendedStatusResult(ResponseStatus.ERROR, null, fromCache, responseCode)
