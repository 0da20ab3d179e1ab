/*
 * Result with ResponseStatus.OK that carries a nullable Long timestamp with the cache flag and
 * error code.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class TimestampResponse (
    errorCode: Int?,
    fromCache: Boolean?,
    val timestamp: Long?
): ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
