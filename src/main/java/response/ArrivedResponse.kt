package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that the driver has arrived at the pickup point; it carries no data. */
class ArrivedResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
