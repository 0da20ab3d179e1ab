package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * Status is always OK, even when errorCode is non-null.
 */
class ValueResponse2 (
    errorCode: Int?,
    fromCache: Boolean?,
    val value: Int?
): ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
