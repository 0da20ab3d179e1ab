package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that the driver's work status changed, so it is read again; it carries no data. */
class StatusChangedResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
