package driverinfo

import app.data.error.NamedBase
import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/** The answer to the rating statistics request: the rows the requirements screen lists. */
class RequirementsResponse(status: ResponseStatus, error: TitledBase?, val data: List<NamedBase>) :
    StatusResult(status, error)
