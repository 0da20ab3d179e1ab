package api.status

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's order to drop the stored encryption keys and negotiate new ones. */
class ClearKeysResult : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
