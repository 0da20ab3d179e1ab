/*
 * Result with ResponseStatus.OK and no payload; it takes fromCache before errorCode.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class PlainResponse2(
    fromCache: Boolean?,
    errorCode: Int?
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
