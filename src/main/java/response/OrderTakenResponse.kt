package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that the driver has taken an order; it carries no data. */
class OrderTakenResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
