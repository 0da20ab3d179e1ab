package eventresponses

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus
import eventmodels.DriverEvent

/** The answer to the driver's violations request: the entries, empty on failure. */
class EventsResponse(status: ResponseStatus, error: TitledBase?, val data: List<DriverEvent>) :
    StatusResult(status, error)
