/*
 * A success marker for an answer without a body: OK, a null base, the cache flag and the response
 * code.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class EmptyBodyResponse(
    fromCache: Boolean?,
    responseCode: Int?,
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
