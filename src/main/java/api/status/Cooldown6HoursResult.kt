package api.status

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's order to pause encrypted requests for six hours. */
class Cooldown6HoursResult : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
