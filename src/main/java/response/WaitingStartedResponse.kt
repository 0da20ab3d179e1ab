package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that paid waiting has started, with how long it lasts. */
class WaitingStartedResponse(val duration: Long) : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
