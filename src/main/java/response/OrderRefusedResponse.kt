package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that the driver has refused an order; it carries no data. */
class OrderRefusedResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
