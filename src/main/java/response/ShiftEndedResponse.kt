package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that the driver's shift has ended; it carries no data. */
class ShiftEndedResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
