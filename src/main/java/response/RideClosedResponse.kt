package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that a ride was closed; it carries no data. */
class RideClosedResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
