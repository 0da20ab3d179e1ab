package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** A server event notice the work coordinator hands to its status watcher; it carries no data. */
class EventPayload : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
