/*
 * Carries the id of an accepted pack in a result that is fixed at OK status with no error object.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class AcceptedPackResponse(errorCode: Int?, fromCache: Boolean?, val acceptedPackId: String) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
