package response

import app.data.result.ExtendedStatusResult
import app.order3.Order
import app.state2.ResponseStatus

/** The server's request to confirm booked orders; the orders are shown in the book-order dialog. */
class ConfirmBookOrderResponse(val orders: List<Order>) : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
