package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * Always OK; code is separate from the errorCode passed to the base. [amount] is the sum the server
 * asks for with the code, 0 when it names none.
 */
class CodeResponse(errorCode: Int?, fromCache: Boolean?, val code: Int, val amount: Int = 0) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
