package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** A text message from the server to show the driver; an empty text shows nothing. */
class InfoMessageResponse(val message: String) : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
