package app.api.response

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/** The answer to a payment link request: the [url] to open, empty when there is none. */
class BalanceResult(status: ResponseStatus, error: TitledBase?, val url: String) :
    StatusResult(status, error)
