/*
 * Refreshes the active orders screen after a two second pause, then keeps it in sync with the
 * helper's order flow. refreshOrders loads orders once, turns the returned marker or list into a
 * view update, and finally replaces the presenter's ordersJob with a collector of ordersFlow.
 * SettingsRequester builds and sends a settings request and turns the response into a timestamped
 * TimedResult.
 */
package app.coroutines3

import app.orders.OrderListHolder
import app.orders.CallbackSingletons
import app.servers.RequestType
import app.api.response.TimedResult
import app.camera.CameraUtils
import app.key.ApiResult
import app.orders4.SettingsRepository
import app.state2.SuccessResponse
import org.json.JSONObject
import app.state2.ApiResponse
import app.data.result.StatusResult
import app.network2.SslConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import moxy.presenterScope
import ru.seltetia.android.pult.mvp.presenter.MainActiveOrdersChildPresenter
import java.util.concurrent.TimeUnit

class ActiveOrdersRefresher(
    private val presenter: MainActiveOrdersChildPresenter,
    private val forceRefresh: Boolean
) {
    /**
     * If scope is no longer active after the delay, it returns before cancelling or loading
     * anything.
     */
    suspend fun refreshOrders(scope: CoroutineScope) {
        delay(2000L)
        if (!scope.isActive) return

        val prevJob = presenter.ordersJob
        // Stops the current flow collector so it cannot push lists while the one-off load is
        // handled.
        prevJob?.cancel(null)

        val result = presenter.executingOrdersHelper.loadOrders(
            forceRefresh,
            false
        )

        presenter.viewState.setLoadingVisible(false)

        // A result that matches neither marker and is not an OrderListHolder changes no list, but
        // the loading indicator is already hidden and the subscription below is still set up.
        when {
            result == CallbackSingletons.first -> {
                presenter.viewState.showLoadError()
            }
            result == CallbackSingletons.second -> {
                presenter.updateOrdersState(
                    presenter.executingOrdersHelper.ordersFlow.value
                )
            }
            result is OrderListHolder -> {
                presenter.updateOrdersState(result.orders)
            }
        }

        // ordersJob is read again instead of reusing prevJob, so whatever job is stored at this
        // point is cancelled before the field is overwritten and no two collectors run.
        val existingJob = presenter.ordersJob
        existingJob?.cancel(null)

        val flow = presenter.executingOrdersHelper.ordersFlow

        // Every new list from the helper is forwarded to setOrders within the presenter's scope
        val newJob = flow
            .onEach(presenter::updateOrdersState)
            .launchIn(presenter.presenterScope)
        presenter.ordersJob = newJob
    }
}

class SettingsRequester(
    private val handler: SettingsRepository,
    private val forceRefresh: Boolean
) {
    suspend fun request(): TimedResult {
        val requestType = RequestType.SETTINGS
        val query = ApiResult.toRequest(handler, requestType)
        query.addParam("app_type", "demo_app")
        query.putInt("v", 2)
        val call = handler.httpClient.newUpload(ApiResult.toRequestMeta(requestType), query)
        call.resolvedUrl = SslConfig.forRequest(requestType)
        // A forced refresh sets enabled to false; otherwise it is true.
        call.enabled = !forceRefresh
        // One retry after 5 seconds, 15 second timeout
        call.setRetryPolicy(1, 5000L)
        call.setTimeout(15L, TimeUnit.SECONDS)
        val response = call.loadData()
        return ApiResponse.toResult(response) { parseSettings(it) }
    }

    /** Status and error as every response gets them; the settings only from a JSON answer. */
    private fun parseSettings(response: ApiResponse): TimedResult {
        val result: StatusResult = CameraUtils.parseResult(response)
        val json = (response as? SuccessResponse)?.body as? JSONObject
        val settings = if (result.isOk && json != null) handler.settingsMapper.parseSettings(json) else null
        // The timestamp is taken when the response is parsed, so it reflects arrival time rather
        // than when the request was built.
        return TimedResult(result.status, result.response, settings, System.currentTimeMillis())
    }
}
