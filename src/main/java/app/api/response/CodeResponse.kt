package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * Always OK; code is separate from the errorCode passed to the base.
 */
class CodeResponse(errorCode: Int?, fromCache: Boolean?, val code: Int) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
