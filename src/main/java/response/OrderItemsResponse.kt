package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The items a server message carried about orders; OrderIdItem entries name an order. */
class OrderItemsResponse(@JvmField val items: List<Any>) :
    ExtendedStatusResult(ResponseStatus.OK, null, null, null)
