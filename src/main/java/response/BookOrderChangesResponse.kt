package response

import app.data.result.ExtendedStatusResult
import app.order3.Order
import app.state2.ResponseStatus

/** The server's notice that booked orders were changed; the changed orders are shown for confirmation. */
class BookOrderChangesResponse(val orders: List<Order>) : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
