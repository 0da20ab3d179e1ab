package app.coroutines3

import app.orders.OrderListHolder
import app.orders.CallbackSingletons
import app.orders4.TcpRequestHandler
import app.servers.RequestType
import app.http.RequestFactory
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
    suspend fun refreshOrders(scope: CoroutineScope) {
        // After the 2 second wait, an inactive scope returns early and leaves ordersJob untouched.
        delay(2000L)
        if (!scope.isActive) return

        val prevJob = presenter.ordersJob
        // Stops the old collector so it cannot push lists into the view while orders are loading.
        prevJob?.cancel(null)

        val result = presenter.executingOrdersHelper.loadOrders(
            forceRefresh,
            false
        )

        presenter.viewState.hideLoading()

        // A result matching none of these branches only hides the loading indicator.
        when {
            result == CallbackSingletons.first -> {
                presenter.viewState.showSavedMessage()
            }
            result == CallbackSingletons.second -> {
                presenter.updateOrdersState(
                    presenter.executingOrdersHelper.currentOrderId
                )
            }
            result is OrderListHolder -> {
                presenter.updateOrdersState(result.orders)
            }
        }

        // ordersJob is read again because it may have changed while loadOrders was suspended;
        // cancelling it keeps a single collector.
        val existingJob = presenter.ordersJob
        existingJob?.cancel(null)

        val flow = presenter.executingOrdersHelper.ordersFlow

        // Every new list from the helper is forwarded to setOrders within the presenter's scope
        val newJob = flow
            .onEach(presenter::setOrders)
            .launchIn(presenter.presenterScope)
        // Stored so that the next refresh can cancel this collector.
        presenter.ordersJob = newJob
    }
}

class SettingsRequester(
    private val handler: TcpRequestHandler,
    private val forceRefresh: Boolean
) {
    suspend fun request(): StatusResult {
        val requestType = RequestType.SETTINGS
        val query = RequestFactory.createQuery(handler, requestType)
        query.addParam("app_type", "demo_app")
        query.addParam("v", 2)
        val call = handler.httpClient.newUpload(RequestFactory.pathOf(requestType), query)
        call.sslConfig = SslConfig.forRequest(requestType)
        call.forceRefresh = forceRefresh
        // One retry after 5 seconds, 15 second timeout
        call.setRetry(1, 5000L)
        call.setTimeout(15L, TimeUnit.SECONDS)
        val response = call.execute()
        return ApiResponse.toResult(response) { handler.parser.parse(it) }
    }
}
