package orderresponse

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/**
 * The answer to creating an order: the new order's id (0 on failure) and the driver's balance
 * after it, when the server sent one.
 */
class CreateOrderResponse(
    status: ResponseStatus,
    error: TitledBase?,
    val orderId: Long,
    val currentBalance: Int?,
) : StatusResult(status, error)
