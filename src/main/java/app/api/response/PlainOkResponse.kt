/*
 * A success without payload: OK status and a null base, with the cache flag and then the response
 * code.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class PlainOkResponse(
    fromCache: Boolean?,
    responseCode: Int?,
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
