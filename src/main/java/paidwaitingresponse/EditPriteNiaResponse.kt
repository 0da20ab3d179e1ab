package paidwaitingresponse

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/**
 * The answer to editing an order's paid waiting: the values the server now holds (pp_min,
 * pp_min_4, pp_sum and uv). Each is null when the server did not send it or the edit failed.
 */
class EditPriteNiaResponse(
    status: ResponseStatus,
    error: TitledBase?,
    val ppMin: Int?,
    val ppMin4: Int?,
    val waitingPrice: Int?,
    val waitingStatus: Int?,
) : StatusResult(status, error)
