/*
 * Result with ResponseStatus.OK that carries one nullable OrderCosts as item, with the cache flag
 * and error code.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.order3.OrderCosts
import app.state2.ResponseStatus

class ItemResponse(
    errorCode: Int?,
    fromCache: Boolean?,
    val item: OrderCosts?
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
