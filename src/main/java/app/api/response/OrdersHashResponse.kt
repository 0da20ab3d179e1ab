/*
 * An OK result pairing an untyped list of orders with a hash string returned alongside it.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class OrdersHashResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val orders: java.util.ArrayList<*>,
    val hash: String
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
