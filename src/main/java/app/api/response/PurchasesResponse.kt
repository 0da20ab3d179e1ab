/*
 * Result with ResponseStatus.OK that holds two non-null mutable lists, bought and allowed, beside
 * the cache flag and error code.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class PurchasesResponse (
    errorCode: Int?,
    fromCache: Boolean?,
    val bought: MutableList<*>,
    val allowed: MutableList<*>
): ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
