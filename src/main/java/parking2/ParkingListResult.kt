/*
 * Carries a response status, optional error detail, and untyped lists of parking types and order
 * parkings; StatusResult receives status and error.
 */
package parking2

import app.data.result.StatusResult
import app.state2.ResponseStatus
import app.data.error.TitledBase

class ParkingListResult(
    status: ResponseStatus,
    errorDetail: TitledBase?,
    @JvmField val parkingTypes: List<*>,
    @JvmField val orderParking: List<*>
) : StatusResult(status, errorDetail)
