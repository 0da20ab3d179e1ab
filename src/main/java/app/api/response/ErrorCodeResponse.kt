package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * A refused fuel card refill that reports the card limit and card count reached. The status is
 * always ERROR, yet no exception base is attached.
 */
class ErrorCodeResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val cardLimit: Int,
    val cardCount: Int,
) : ExtendedStatusResult(ResponseStatus.ERROR, null, fromCache, responseCode)
