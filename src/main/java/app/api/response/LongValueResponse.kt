/*
 * Carries one Long, taken before fromCache and errorCode, in a result fixed at OK with no error.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class LongValueResponse(val value: Long, fromCache: Boolean?, errorCode: Int?) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
