package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * Status is always ERROR, unlike its siblings; takes fromCache before errorCode.
 */
class BareErrorResponse(
    fromCache: Boolean?,
    errorCode: Int?
) : ExtendedStatusResult(ResponseStatus.ERROR, null, fromCache, errorCode)
