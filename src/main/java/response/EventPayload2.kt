package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * The second server event notice the work coordinator hands to its status watcher (and also forwards to
 * handleResponse); it carries no data.
 */
class EventPayload2 : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
