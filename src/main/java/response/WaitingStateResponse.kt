package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's word on whether paid waiting is running for the current order. */
class WaitingStateResponse(val active: Boolean) : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
