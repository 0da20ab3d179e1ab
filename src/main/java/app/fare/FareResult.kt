package app.fare

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.registration2.FareDetails
import app.state2.ResponseStatus

/** The server's answer to a price calculation; [details] is there only for a calculated price. */
class FareResult(
    status: ResponseStatus,
    error: TitledBase?,
    val details: FareDetails? = null,
    val transId: Int? = null,
) : StatusResult(status, error)
