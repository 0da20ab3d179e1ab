/*
 * Runs one of two requests selected by kind, with owner and input cast to what each branch
 * expects. Kind 0 ends a paid-waiting timer through PriteNiaHelper's repository, cancelling when
 * isc is set and finishing otherwise. Any other kind asks the work repository's API client for
 * department phones and returns a ClientResponse.
 */
package app.pritenia

import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.key.ApiResult
import app.di.DriverInfo
import app.network3.ResponseParser
import app.dispatch.DispatcherHolder
import app.servers.RequestType
import app.orders4.WorkRepository
import kotlinx.coroutines.withContext
import app.driver2.ApiResponseParser2 as PhoneParser
import app.api.response.ClientResponse
import org.json.JSONObject
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import app.logging.Logger
import app.util4.Toaster
import app.common2.MessageResources

class PriteNiaLambda(
  private val kind: Int,
  private var owner: Any?,
  private val input: Any?,
  private val isc: Boolean,
  private val orderId: Long,
) {

  suspend fun run() =
    when (kind) {
      0 -> runWaitingTimer()
      else -> runPhones()
    }

  private suspend fun runWaitingTimer() {
    val helper = owner as PriteNiaHelper
    val t = input as Long
    // The start event carries the timer value from input and is emitted before the request.
    helper.events.emit(PriteNiaCancelStarted(t))
    val repository = helper.repository
    val resp =
      if (!isc) {
        withContext((repository.dispatchers as DispatcherHolder).dispatcher) {
          repository.finishPriteNia(t, orderId)
        }
      } else {
        withContext((repository.dispatchers as DispatcherHolder).dispatcher) {
          repository.cancelPriteNia(t, orderId)
        }
      }
    // isCanceling is reset whatever the outcome. The timer is cleared and the toast shown only on
    // success.
    helper.isCanceling = false
    if (resp.isOk) {
      Logger.log("PriteNiaHelper", "on canceled")
      helper.clearTimer()
      Toaster.show(MessageResources.PAID_WAITING_CANCELED)
    }
  }

  private suspend fun runPhones(): ClientResponse {
    val t = input as WorkRepository
    val type = RequestType.PULT_GET_PHONES_DEPARTMENTS
    val builder = t.createQuery(type)
    val driverInfo = t.driverInfo as DriverInfo
    // DRIVER_TYPE defaults to 1 when unset, and isc is sent as 1 or 0.
    builder.putInt("driver_type", AppSettings.getInt("DRIVER_TYPE", 1))
    builder.putInt("city", driverInfo.getDriverCity())
    builder.putInt("sa", WorkStatusManager.currentStatus.code)
    builder.putInt("isc", if (isc) 1 else 0)
    builder.putLong("order_id", orderId)
    val call = t.apiClient.newCall(ApiResult.toRequestMeta(type), builder)
    val response = call.loadData()

    // Anything other than a success response with JSON data gives an ERROR result. Of the parsed
    // phones only the first client one is kept, or null.
    val data = (response as? SuccessResponse)?.data as JSONObject?
    if (data != null) {
      return ClientResponse(
        ResponseParser.parseStatus(data),
        ResponseParser.parseError(data),
        PhoneParser.parsePhones(data).find { it.is_client }
      )
    }
    // For a failed call, the error is taken from the raw response by errorOf, with no phone.
    return ClientResponse(ResponseStatus.ERROR, ResponseParser.errorOf(response), null)
  }
}
