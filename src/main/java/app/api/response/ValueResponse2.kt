package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * Status is always OK, even when errorCode is non-null.
 */
class ValueResponse2 (
    errorCode: Int?,
    fromCache: Boolean?,
    val value: Int?,
    /** The order the server notice is about, as the server sends it (a string id), or null. */
    val orderId: String? = null,
    /** Whether the order is to be remembered as ignored. */
    val ignoreOrder: Boolean = false,
    /** The text to show the driver; empty shows nothing. */
    val message: String = ""
): ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
