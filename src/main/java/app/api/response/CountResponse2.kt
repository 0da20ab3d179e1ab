/*
 * Result with ResponseStatus.OK that carries a single non-null count, plus the cache flag and
 * error code.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class CountResponse2 (
    errorCode: Int?,
    fromCache: Boolean?,
    val count: Int
): ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
