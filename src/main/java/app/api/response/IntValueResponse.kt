/*
 * Carries one non-null Int value in a result fixed at OK with no error object.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class IntValueResponse(errorCode: Int?, fromCache: Boolean?, val value: Int) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
