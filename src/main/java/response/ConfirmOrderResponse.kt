package response

import app.data.error.TitledBase
import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * The answer to an order confirmation: on success the confirmed order's id (null when the server
 * sent none), on failure the error.
 */
class ConfirmOrderResponse(status: ResponseStatus, error: TitledBase?, val orderId: Long?) :
    ExtendedStatusResult(status, error, null, null)
