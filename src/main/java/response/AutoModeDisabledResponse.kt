package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that automatic order taking was switched off; it carries no data. */
class AutoModeDisabledResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
