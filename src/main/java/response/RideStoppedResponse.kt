package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that the ride with the client has stopped; it carries no data. */
class RideStoppedResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
