/*
 * Payload-free result fixed at OK with no error object; arguments are fromCache, then errorCode.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class EmptyStatusResponse(fromCache: Boolean?, errorCode: Int?) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
