/*
 * Runs one of five suspend actions picked by the integer kind, casting the loosely typed holder,
 * source and argument fields to whatever that action needs. The chat send updates session flags
 * and the local message status from the server reply. The timer, parking and cancel actions each
 * build a QueryBuilder request, send it through their repository and return the mapped response.
 * Order loading waits, loads pre-orders for the presenter's filter range and fills its list.
 * Callers must set the fields to match the kind before calling invokeSuspend.
 */
package app.chat2

import app.key.ApiResult
import app.entries.ChatType
import android.net.Uri
import app.chat.ui.ChatView
import app.model.result.StopOrdersResult
import app.model.result.StopReasonResult
import app.orders2.MessageModel
import app.entries.MessageStatus
import app.entries.ContentType
import app.balance.ValueMapper
import app.callbacks.FunctionRefAdapter
import app.order2.ResponseMappingReference
import parking.ParkingRepository as OrderParkingRepository
import app.servers.RequestType
import app.query.QueryBuilder
import app.network2.SslConfig
import app.utils.AppUtils
import app.orders4.WorkRepository
import app.helpers.ActivityHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import order.state.LifecycleEvent
import response.parse.TimerResponseParser
import upload.DriverImageRepository
import ru.seltetia.android.pult.mvp.presenter.layers.LayerLorvoDexPresenter
import ru.seltetia.android.pult.ui.screens.chat.ChatPresenter

class OrderActionCoroutine(
    var kind: Int, var orderId: Long, var holder: Any?, var source: Any?, var argument: Any?
) {
    /**
     * Kinds 0 to 3 map to their own actions and any other value falls through to cancel; a field
     * of the wrong type fails its cast with ClassCastException.
     */
    suspend fun invokeSuspend(): Any? = when (kind) {
        0 -> sendMessage(holder as ChatSession, source as ContentType, argument as String, orderId)
        1 -> setTimerState(holder as DriverImageRepository, source as LifecycleEvent)
        2 -> loadOrders(argument as LayerLorvoDexPresenter, source as CoroutineScope)
        3 -> setParking(holder as OrderParkingRepository, source as List<*>, orderId)
        else -> cancelOrder(holder as WorkRepository, argument as String)
    }

    /**
     * The time parameter receives the orderId field, so that value is the key used to find the
     * local message whose status is updated.
     */
    private suspend fun sendMessage(session: ChatSession, type: ContentType, text: String, time: Long) {
        session.connected = true
        (session.presenter.viewState as ChatView).setListShown()
        (session.presenter.viewState as ChatView).showLoadingError()
        AppUtils.log(session.logTag, "send_msg $orderId $type")

        // Only client chats pass the presenter's chat id; every other chat type goes to the logist
        // endpoint.
        val result = when (session.chatType) {
            ChatType.CLIENT -> session.repository.sendClientMessage(ChatPresenter.pendingChatId, text, type, session.lastSyncTime)
            else -> session.repository.sendLogistMessage(text, type, session.lastSyncTime)
        }

        // The connected flag is cleared before branching, so it ends false on both success and
        // error.
        session.connected = false
        if (result.ok()) {
            AppUtils.log(session.logTag, "send_msg OK $orderId")
            session.pendingIds.add(result.id)
            session.updateMessageStatus(time, result.id, MessageStatus.SENT)
            // A reply whose last id differs from the local sync point triggers a history reload.
            // Otherwise the sync point just advances: with lastSyncTime 40, last 40 and id 41,
            // lastSyncTime becomes 41.
            if (result.last != session.lastSyncTime) {
                session.loadHistory()
            } else {
                session.lastSyncTime = result.id
            }
        } else {
            AppUtils.log(session.logTag, "send_msg ERROR $orderId")
            // A failed send has no server id, so -1 is recorded with the error status.
            session.updateMessageStatus(time, -1L, MessageStatus.ERROR)
            session.connected = false
        }
    }

    private suspend fun setTimerState(repo: DriverImageRepository, event: LifecycleEvent): Any? {
        val request = ApiResult.toRequest(repo, RequestType.GRUZ_ORDER_TIMER_SET_STATE).apply {
            putLong("order_id", orderId)
            putInt("state", event.code)
        }
        val response = repo.httpClient.newCall(ApiResult.toRequestMeta(RequestType.GRUZ_ORDER_TIMER_SET_STATE), request).loadData()
        return SslConfig.applyTo(response, FunctionRefAdapter(repo.parser as TimerResponseParser, 23))
    }

    private suspend fun loadOrders(presenter: LayerLorvoDexPresenter, scope: CoroutineScope) {
        AppUtils.log(presenter.logTag, "load_orders")
        presenter.viewState.showProgress()
        presenter.viewState.showPreOrdersDisabledError()

        val filter = presenter.filter
        // The load range comes from the presenter's current filter.
        val date = ActivityHelper.timeRange(filter, filter.value, false)

        // Short wait when the loader reports the range as already available
        val delayMs = if (presenter.lorvoDexLoader.isCacheValid(date.from, date.to)) 250L else 3000L
        delay(delayMs)
        // Both waits suspend, so the scope is checked after each one. This stops a cancelled load
        // from touching the view or the list.
        if (!scope.isActive) return

        val result = presenter.lorvoDexLoader.loadOrders(date.from, date.to, false)
        if (!scope.isActive) return

        presenter.viewState.hideProgress()
        // A result that matches none of these types leaves the list unchanged, with only the
        // progress hidden.
        when (result) {
            is StopOrdersResult -> {
                presenter.viewState.hideProgress()
                presenter.allItems.clear()
                presenter.allItems.addAll(result.orders.filterNotNull())
                presenter.renderItems()
            }
            is StopReasonResult -> {
                presenter.viewState.hideProgress()
                presenter.allItems.clear()
                presenter.allItems.addAll(emptyList())
                presenter.renderItems()
                // The stop reason is shown only after the list has been emptied and re-rendered.
                presenter.viewState.showMessageBox(result.reason)
            }
            is MessageModel -> {
                presenter.allItems.clear()
                presenter.renderItems()
            }
        }
    }

    private suspend fun setParking(repo: OrderParkingRepository, list: List<*>, time: Long): Any? {
        val request = ApiResult.toRequest(repo, RequestType.SET_ORDER_PARKING).apply {
            // The time argument holds orderId, as passed from invokeSuspend.
            putLong("order_id", time)
            // Each item is mapped and the results are joined with semicolons. Three items give
            // three mapped values with two separators, and an empty list gives an empty string.
            putString("u", list.joinToString(";") { ValueMapper(26)(it) as String })
        }
        val response = repo.httpClient.newCall(ApiResult.toRequestMeta(RequestType.SET_ORDER_PARKING), request).loadData()
        return SslConfig.applyTo(response, ResponseMappingReference(repo.parser, 9))
    }

    private suspend fun cancelOrder(repo: WorkRepository, message: String): Any? {
        val request = ApiResult.toRequest(repo, RequestType.CANCEL_THE_ORDER).apply {
            putLong("ID_ORDER", orderId)
            // MSG is sent only for a non-empty message, so an empty cancel text adds no field at
            // all.
            if (message.length > 0) {
                putString("MSG", if (message.length == 0) "" else Uri.encode(message, "UTF-8"))
            }
        }
        // The repository's response is returned unchanged to the caller of invokeSuspend.
        return repo.sendRequest(RequestType.CANCEL_THE_ORDER, request)
    }
}
