package app.data.result

import app.data.error.TitledBase
import app.order3.Order
import app.state2.ResponseStatus

/** The answer to a request for one order: its status, its error, and the order, null when absent. */
class ResultWrapper(status: ResponseStatus, error: TitledBase?, val order: Order?) : StatusResult(status, error)
