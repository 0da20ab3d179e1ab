/*
 * Another payload-free result fixed at OK with no error; takes fromCache, then errorCode.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class PlainResponse(fromCache: Boolean?, errorCode: Int?) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
