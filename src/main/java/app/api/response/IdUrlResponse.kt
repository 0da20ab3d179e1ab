/*
 * Carries a non-null id and url pair in a result fixed at OK with no error.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class IdUrlResponse(errorCode: Int?, fromCache: Boolean?, val id: String, val url: String) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
