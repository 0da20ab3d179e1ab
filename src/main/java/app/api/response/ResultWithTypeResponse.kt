/*
 * Pairs a ConfirmType result with an AppType that may be null and an Int count, in a result fixed
 * at OK status with no error object.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.maps.util.AppType
import app.state2.ResponseStatus
import responses.ConfirmType

class ResultWithTypeResponse(errorCode: Int?, fromCache: Boolean?, val result: ConfirmType,
                             val type: AppType?, val count: Int) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
