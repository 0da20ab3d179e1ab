package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that an order was completed; orderId is null when the server sent none. */
class OrderCompletedResponse(@JvmField val orderId: Long?) :
    ExtendedStatusResult(ResponseStatus.OK, null, null, null)
