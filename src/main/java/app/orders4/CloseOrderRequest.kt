/*
 * Builds the close-order request for one order from the repository's base request, adds order id,
 * status and up_v, and sends it with the repository's defaults.
 */
package app.orders4

import app.data.result.ExtendedStatusResult
import app.key.toRequest
import app.query.QueryBuilder
import app.servers.RequestType

/**
 * Closes an order with a given status.
 */
internal class CloseOrderRequest(
    private val client: WorkRepository,
    private val orderId: Long,
    private val status: Int,
    private val upVersion: Int,
    private val includeO23: Boolean,
) {
    suspend fun execute(): ExtendedStatusResult? {
        val requestType = RequestType.CLOSE_ORDER
        val request = client.toRequest(requestType).apply {
            QueryBuilder.putLong(this, "ID_ORDER", orderId)
            QueryBuilder.putInt(this, "status", status)
            QueryBuilder.putInt(this, "up_v", upVersion)
            // The o23 parameter is sent, as 1, only when includeO23 is false; otherwise it is left
            // out of the request.
            if (!includeO23) {
                QueryBuilder.putInt(this, "o23", 1)
            }
        }
        return client.requestWithDefaults(requestType, request)
    }
}
