/*
 * Carries one boolean flag in a result fixed at OK with no error object.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class FlagResponse(errorCode: Int?, fromCache: Boolean?, val flag: Boolean) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
