package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's count of the driver's unread messages, shown on the messages badge. */
class UnreadCountResponse(val count: Int) : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
