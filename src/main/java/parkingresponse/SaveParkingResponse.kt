package parkingresponse

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/** The answer to saving an order's parkings, with the server's total_p_auto (0 without a body). */
class SaveParkingResponse(
    status: ResponseStatus,
    error: TitledBase?,
    val totalCount: Int,
) : StatusResult(status, error)
