/*
 * Sends one of three requests for an order id, chosen by mode: 0 checks the order's payment, 1
 * refuses the order, and any other value marks it as being executed. The object is itself a
 * suspend function of a CoroutineScope, so it can be passed straight in as a block. The scope
 * argument is never read.
 */
package app.orders4

import app.camera.CameraUtils
import app.data.result.StatusResult
import app.key.ApiResult
import app.query.QueryBuilder
import app.servers.RequestType
import app.state2.ApiResponse
import kotlinx.coroutines.CoroutineScope

internal class OrderActionLambda(
    private val mode: Int,
    private val owner: WorkRepository,
    private val orderId: Long
) : suspend (CoroutineScope) -> StatusResult {

    /** The block form the order screens hand to withContext; [completion] is not used. */
    constructor(owner: WorkRepository, orderId: Long, @Suppress("UNUSED_PARAMETER") completion: Any?, mode: Int) :
        this(mode, owner, orderId)

    /**
     * Every mode other than 0 and 1 sends SET_EXECUTING_ORDER.
     */
    override suspend operator fun invoke(scope: CoroutineScope): StatusResult = when (mode) {
        // This mode does not use requestWithDefaults. It builds the upload from the request's meta
        // path, loads it, and turns the raw ApiResponse into a StatusResult with
        // CameraUtils.parseResult.
        0 -> {
            val repository: TcpRequestHandler = owner
            val requestType = RequestType.GRUZ_CHECK_ORDER_PAYMENT
            val params = ApiResult.toRequest(repository, requestType)
            // The key is lowercase order_id here, while the other two modes use ID_ORDER.
            QueryBuilder.putLong(params, "order_id", orderId)
            val mapperPath = ApiResult.toRequestMeta(requestType)
            val loader = repository.httpClient.newUpload(mapperPath, params)
            val apiResponse = loader.loadData()
            val mapperRef = repository.mapper
            // Fails with ClassCastException if loadData returns anything but an ApiResponse.
            val result = apiResponse as ApiResponse
            CameraUtils.parseResult(result)
        }
        1 -> {
            val requestType = RequestType.REFUSE_ORDER
            val params = ApiResult.toRequest(owner, requestType)
            QueryBuilder.putLong(params, "ID_ORDER", orderId)
            owner.requestWithDefaults(requestType, params)
        }
        else -> {
            val requestType = RequestType.SET_EXECUTING_ORDER
            val params = ApiResult.toRequest(owner, requestType)
            QueryBuilder.putLong(params, "ID_ORDER", orderId)
            owner.requestWithDefaults(requestType, params)
        }
    }
}
