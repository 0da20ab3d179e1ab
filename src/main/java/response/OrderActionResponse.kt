package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * The server's answer to an order action. result 1 means the action went through; orderId is the
 * order's id as the server sent it, as text, or null.
 */
class OrderActionResponse(@JvmField val result: Int, @JvmField val orderId: String?) :
    ExtendedStatusResult(ResponseStatus.OK, null, null, null)
