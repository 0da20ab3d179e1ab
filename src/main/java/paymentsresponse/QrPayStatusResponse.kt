package paymentsresponse

import app.card.ResultCode
import app.error.DefaultError
import app.state2.ResponseStatus

/** Whether a QR payment went through: SUCCESS only for the server's pay_status 1. */
class QrPayStatusResponse(
    @JvmField val status: ResponseStatus,
    @JvmField val error: DefaultError?,
    @JvmField val payStatus: ResultCode,
)
