package paymentsresponse

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/** The answer to blocking an amount on the card: the id of the transaction, empty on failure. */
class BlockAmountResponse(status: ResponseStatus, error: TitledBase?, val transId: String) :
    StatusResult(status, error)
