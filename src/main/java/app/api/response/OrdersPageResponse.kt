/*
 * An OK result holding one page of orders as an untyped list, plus its page number.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class OrdersPageResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val orders: java.util.ArrayList<*>,
    val page: Int
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
