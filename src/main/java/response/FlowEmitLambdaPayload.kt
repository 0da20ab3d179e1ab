package response

import app.data.result.ExtendedStatusResult
import app.order3.Order
import app.state2.ResponseStatus

/**
 * The server's request to set a status that closes orders: the status to set ([newStatus]) and the orders it
 * closes, handed to the quanetro or close-order screen.
 */
class FlowEmitLambdaPayload(val newStatus: Int, val orders: List<Order>) :
    ExtendedStatusResult(ResponseStatus.OK, null, null, null)
