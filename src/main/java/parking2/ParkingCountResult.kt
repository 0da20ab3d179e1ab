/*
 * Carries a response status, optional error detail and parking count; StatusResult receives status
 * and error.
 */
package parking2

import app.data.result.StatusResult
import app.state2.ResponseStatus
import app.data.error.TitledBase

class ParkingCountResult(
    status: ResponseStatus,
    errorDetail: TitledBase?,
    @JvmField val parkingCount: Int
) : StatusResult(status, errorDetail)
