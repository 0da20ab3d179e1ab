package driverinfo

import app.data.error.TimeSlot
import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/** The answer to the driver's rating history request: the entries the rating details screen lists. */
class RatingsResponse(status: ResponseStatus, error: TitledBase?, val data: List<TimeSlot>) :
    StatusResult(status, error)
