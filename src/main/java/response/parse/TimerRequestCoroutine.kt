/*
 * Runs one of three timer-related network requests, chosen by kind. Kind 0 sets an order timer
 * state, kind 1 fetches orders and keeps the one matching orderId, and any other value restores
 * state and tariffs. The target must be the repository type that its kind casts to, or the cast
 * throws. The minutes value goes out as "mins", as the first argument to setRetryPolicy, or as
 * "up_v", depending on kind.
 */
package response.parse

import app.camera.CameraUtils
import app.data.result.ResultWrapper
import app.fare.OrderResponseParser
import app.key.ApiResult
import app.network2.SslConfig
import app.order2.OrdersRepository
import app.orders4.QuanetroRepository
import app.query.QueryBuilder
import app.servers.RequestType
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import org.json.JSONObject
import upload.DriverImageRepository

class TimerRequestCoroutine(
  private val target: ApiResult,
  private val orderId: Long,
  private val minutes: Int,
  private val kind: Int,
) {
  suspend fun execute(): Any? {
    return when (kind) {
      0 -> {
        val repository = target as DriverImageRepository
        val prepared = ApiResult.toRequest(repository, RequestType.GRUZ_ORDER_TIMER_SET_STATE)
        QueryBuilder.putLong(prepared, "order_id", orderId)
        // The state is fixed at 3 for every timer call from this path.
        QueryBuilder.putInt(prepared, "state", 3)
        QueryBuilder.putInt(prepared, "mins", minutes)
        val response = repository.httpClient.newUpload(ApiResult.toRequestMeta(RequestType.GRUZ_ORDER_TIMER_SET_STATE), prepared).loadData()
        SslConfig.applyTo(response, repository.parser::parseResponse3)
      }
      1 -> {
        val repository = target as OrdersRepository
        val prepared = ApiResult.toRequest(repository, RequestType.PULT_GET_ORDERS)
        QueryBuilder.putLong(prepared, "order_id", orderId)
        QueryBuilder.putLong(prepared, "type", 64L)
        val call = repository.httpClient.newUpload(ApiResult.toRequestMeta(RequestType.PULT_GET_ORDERS), prepared)
        // The retry policy takes minutes as its first argument and 1000L as its second.
        call.setRetryPolicy(minutes, 1000L)
        val response = call.loadData()
        val parser = repository.orderConverter
        if (response is SuccessResponse) {
          val json = response.body as JSONObject?
          if (json != null) {
            val status = CameraUtils.parseStatus(json)
            val error = CameraUtils.parseError(json)
            // Only the first parsed order whose orderId equals the requested one is kept, and
            // order is null if none matches.
            val order = OrderResponseParser.parseOrders(parser, json).firstOrNull { it.orderId == orderId }
            return ResultWrapper(status, error, order)
          }
        }
        // This is reached when the response is not a SuccessResponse or its body is null, and the
        // result then has status ERROR and no order.
        ResultWrapper(ResponseStatus.ERROR, CameraUtils.parseResponse(response), null)
      }
      else -> {
        val repository = target as QuanetroRepository
        val prepared = ApiResult.toRequest(repository, RequestType.QUANETRO_RESTORE_STATE_AND_GET_TERIFFS)
        QueryBuilder.putLong(prepared, "ID_ORDER", orderId)
        QueryBuilder.putInt(prepared, "restore", 1)
        QueryBuilder.putInt(prepared, "up_v", minutes)
        // This branch delegates to requestWithDefaults with two attempts instead of building the
        // call itself.
        repository.requestWithDefaults(RequestType.QUANETRO_RESTORE_STATE_AND_GET_TERIFFS, prepared, attempts = 2)
      }
    }
  }
}
