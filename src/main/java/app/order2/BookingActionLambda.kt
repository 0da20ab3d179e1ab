/*
 * Builds one booking request from the constructor values and sends it when invoked. The value of
 * kind picks the branch, and with it the repository type that the given ApiResult is cast to and
 * the way the request is sent. Both branches fill the same fields. The check branch posts through
 * the orders repository's HTTP client and parses the response with CameraUtils.parseResult. The
 * pool branch goes through TcpRequestHandler.requestWithDefaults.
 */
package app.order2

import app.camera.CameraUtils
import app.key.ApiResult
import app.orders4.TcpRequestHandler
import app.orders4.WorkRepository
import app.query.QueryBuilder
import app.servers.RequestType
import app.font.runIfNotEmpty

/**
 * Sends a booking request: [kind] 0 checks the booking of an order,
 * any other kind books an order from the pool.
 */
class BookingActionLambda(
    private val repository: ApiResult,
    private val orderId: Long,
    private val upV: Int,
    private val ttc: Int,
    private val note: String?,
    private val acceleration: Int,
    private val kind: Int,
) {
    suspend operator fun invoke(): Any? {
        @Suppress("MoveVariableDeclarationIntoWhen")
        when (kind) {
            0 -> {
                val requestType = RequestType.PULT_SET_BOOKING_CHECK
                // The cast throws ClassCastException unless the repository passed in is an
                // OrdersRepository, so kind 0 needs that repository.
                val repo = repository as OrdersRepository
                val request = ApiResult.toRequest(repo, requestType)
                QueryBuilder.putLong(request, "order_id", orderId)
                QueryBuilder.putInt(request, "up_v", upV)
                QueryBuilder.putInt(request, "ttc", ttc)
                // A null note adds nothing; otherwise runIfNotEmpty is given a ParamsSetter over this
                // request.
                note?.let { it.runIfNotEmpty(ParamsSetter(request, 0)) }
                // Acceleration is sent only when positive; with acceleration 0 or below the field
                // is left out.
                if (acceleration > 0) QueryBuilder.putInt(request, "acceleration", acceleration)

                val response = repo.httpClient.newUpload(ApiResult.toRequestMeta(requestType), request).loadData()
                return CameraUtils.parseResult(response)
            }

            else -> {
                val requestType = RequestType.BOOK_ORDER_FROM_POOL
                // The cast throws ClassCastException unless the repository is a WorkRepository, so
                // every kind other than 0 needs one.
                val repo = repository as WorkRepository
                val request = ApiResult.toRequest(repo, requestType)
                // In this branch the order id goes under the key "status", not "order_id" as in
                // the check branch.
                QueryBuilder.putLong(request, "status", orderId)
                QueryBuilder.putInt(request, "up_v", upV)
                QueryBuilder.putInt(request, "ttc", ttc)
                // ParamsSetter is given 2 here, where the check branch gives 0.
                note?.let { it.runIfNotEmpty(ParamsSetter(request, 2)) }
                if (acceleration > 0) QueryBuilder.putInt(request, "acceleration", acceleration)

                return TcpRequestHandler.requestWithDefaults(repo, requestType, request)
            }
        }
    }
}
