package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server asks the app to synchronize its state; it carries no data. */
class SyncRequestResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
