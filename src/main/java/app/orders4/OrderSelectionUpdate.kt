/*
 * Sends a caller-chosen request type with status, up_v, service id, service time and an optional
 * listener key through the repository's default path.
 */
package app.orders4

import app.data.result.ExtendedStatusResult
import app.font.runIfNotEmpty
import app.key.toRequest
import app.order2.ParamsSetter
import app.query.QueryBuilder
import app.servers.RequestType

/**
 * Sends a request of the given [RequestType] with status, up_v,
 * service id and service time.
 */
internal class OrderSelectionUpdate(
    private val client: WorkRepository,
    private val orderType: RequestType,
    private val status: Long,
    private val upVersion: Int,
    private val serviceId: String,
    private val serviceTime: Long,
    private val listenerKey: String?,
) {
    suspend fun execute(): ExtendedStatusResult? {
        val request = client.toRequest(orderType).apply {
            QueryBuilder.putLong(this, "status", status)
            QueryBuilder.putInt(this, "up_v", upVersion)
            QueryBuilder.putString(this, "s_id", serviceId)
            QueryBuilder.putLong(this, "s_tm", serviceTime)

            // A null listenerKey adds nothing; a non-null one goes to runIfNotEmpty with a
            // ParamsSetter bound to this request.
            if (listenerKey != null) {
                listenerKey.runIfNotEmpty(ParamsSetter(this, 7))
            }
        }
        // Unlike the close-order call, this passes retryCount = 2 to requestWithDefaults.
        return client.requestWithDefaults(orderType, request, retryCount = 2)
    }
}
