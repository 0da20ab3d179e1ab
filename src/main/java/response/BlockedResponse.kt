package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that the driver is blocked: why, and until when (as the server words it). */
class BlockedResponse(val reason: String, val until: String) :
    ExtendedStatusResult(ResponseStatus.OK, null, null, null)
