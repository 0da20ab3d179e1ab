package api.status

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server asks the app to keep TCP off for [seconds] seconds and use plain HTTP meanwhile. */
class TemporaryDisableResult(val seconds: Long) : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
