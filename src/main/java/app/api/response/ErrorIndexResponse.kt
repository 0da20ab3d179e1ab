package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * A refused fuel card refill that reports the card's balance and limit: ERROR with a null base.
 */
class ErrorIndexResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val balance: Int,
    val limit: Int
) : ExtendedStatusResult(ResponseStatus.ERROR, null, fromCache, responseCode)
