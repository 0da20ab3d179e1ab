package barrierresponses

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/** The answer to a request to open a parking barrier: only its status and error. */
class OpenBarrierResponse(status: ResponseStatus, error: TitledBase?) : StatusResult(status, error)
