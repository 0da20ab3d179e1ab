/*
 * An OK result describing an order: its OrderSource, an optional RideSummary as the payment
 * method, the seat count, the capacity and optional SessionKey options. Only orderType, seats and
 * capacity are required.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.order3.OrderSource
import app.order3.RideSummary
import app.settings2.SessionKey
import app.state2.ResponseStatus

class OrderTypeResponse (
    responseCode: Int?,
    fromCache: Boolean?,
    val orderType: OrderSource,
    val paymentMethod: RideSummary?,
    val seats: Int,
    val capacity: Int,
    val options: SessionKey?
)   : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
