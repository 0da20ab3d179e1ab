package response

import app.data.result.ExtendedStatusResult
import app.order3.Order
import app.state2.ResponseStatus

/** The server's offer of orders to book; the orders are shown in the book-order dialog. */
class BookOrdersResponse(val orders: List<Order>) : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
