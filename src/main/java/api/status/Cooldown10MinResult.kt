package api.status

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's order to pause encrypted requests for ten minutes. */
class Cooldown10MinResult : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
