/*
 * Result with no payload, fixed at OK with no error; fromCache comes before errorCode here.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class BareResponse(fromCache: Boolean?, errorCode: Int?) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
