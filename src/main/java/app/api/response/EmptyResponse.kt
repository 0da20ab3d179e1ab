/*
 * Result with no payload at all; status fixed at OK, no error, and fromCache precedes errorCode.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class EmptyResponse(fromCache: Boolean?, errorCode: Int?) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
