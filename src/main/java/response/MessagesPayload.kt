package response

import app.data.result.ExtendedStatusResult
import app.message.BaseMessage
import app.state2.ResponseStatus

/** The messages a server answer carried: notes, cancellations, chat and plain messages. */
class MessagesPayload(@JvmField val messages: List<BaseMessage>) :
    ExtendedStatusResult(ResponseStatus.OK, null, null, null)
