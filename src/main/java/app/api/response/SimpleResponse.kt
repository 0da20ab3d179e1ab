/*
 * Result with ResponseStatus.OK and no payload; the argument order is fromCache, then errorCode.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class SimpleResponse(
    fromCache: Boolean?,
    errorCode: Int?
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
