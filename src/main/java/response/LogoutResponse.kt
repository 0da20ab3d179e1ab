package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's message that ends the driver's session; it carries no data. */
class LogoutResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
