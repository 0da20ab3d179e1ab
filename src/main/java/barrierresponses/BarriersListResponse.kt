package barrierresponses

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus
import gates.Barrier

/** The parking barriers the driver can open. */
class BarriersListResponse(status: ResponseStatus, error: TitledBase?, val barriers: List<Barrier>) :
    StatusResult(status, error)
