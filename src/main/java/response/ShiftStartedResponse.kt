package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that the driver's shift has started; it carries no data. */
class ShiftStartedResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
