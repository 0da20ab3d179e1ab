package paymentsresponse

import app.card.ResultCode
import app.error.DefaultError
import app.state2.ResponseStatus

/** A QR code to pay by: its pay status, the payment page [url], the [qrCode] text and [transId]. */
class QrCodeResponse(
    @JvmField val status: ResponseStatus,
    @JvmField val error: DefaultError?,
    @JvmField val payStatus: ResultCode,
    @JvmField val url: String,
    @JvmField val qrCode: String,
    @JvmField val transId: String,
)
