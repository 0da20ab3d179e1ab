/*
 * Carries one Long that may be null, in a result fixed at OK with no error.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class LongObjectResponse(errorCode: Int?, fromCache: Boolean?, val value: Long?) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
