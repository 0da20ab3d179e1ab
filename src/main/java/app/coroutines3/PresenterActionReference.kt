/*
 * Routes one callback payload to one of many presenter handlers, chosen by the actionId fixed at
 * construction. On each call, the bound receiver is cast to the presenter class for that id and p0
 * to the payload type that handler expects. The second argument is never read. Handlers either
 * push data straight into the presenter's viewState, change presenter fields and lists, or start
 * work through CoroutineLauncher on the presenter or its presenterScope. Apart from actionId, this
 * object keeps no state of its own; all effects land on the presenter it is bound to.
 */
package app.coroutines3

import app.chat.HexoStateModel
import app.chat.StateEvent
import app.chat.TimerEvent
import app.common2.AppFeature
import app.common2.FeatureGate
import app.coroutines.CoroutineLauncher
import app.driver.settings.DriverProfileRate
import app.driver.settings.RadiusState as DriversLeague
import app.driver.settings.SettingsData as LeagueSettings
import app.mainprofile.DefaultGestureListener
import app.mainprofile.MainProfilePresenter
import app.mainprofile.PointOffset
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.message.ItemDialogData
import app.message.ItemModel
import app.message.MessageModel
import app.model.result.BlockReasonResult
import app.model.result.TagOrdersResult as FinishState
import app.model.result.FailureReasonResult as HideOrderReason
import app.model.result.OrderRemovedReason
import app.model.result.OrdersResult
import app.model.result.OrdersShownState
import app.model.result.ResultIgnored
import app.model.result.ResultNothing
import app.model.result.ResultRefresh
import app.mvp.view.QrPaymentView
import app.order3.Order
import app.order3.OrderType
import app.orders.CommonErrorState
import waitingview.ErrorViewState as ErrorState
import waitingview.IdleViewState
import app.pritenia.PriteNiaStarted
import app.pritenia.PriteNiaStopped
import app.pritenia.PriteNiaTick
import app.pritenia.TripEvent
import app.lorvodex.OrderFilter
import app.callback.OrdersSortOrder
import helpers.AppHelper
import app.settings.AppSettings
import app.settings2.FeatureState
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import app.quanetro.QuanetroBookingEvent
import quanetro.ProfileView as QuanetroClosed
import app.quanetro.QuanetroDataEvent
import quanetro.DependencyContainer as QuanetroEvent
import app.quanetro.QuanetroHidden
import app.quanetro.TicketCleared
import app.quanetro.TicketEvent
import app.quanetro.TicketNone
import quanetro.TimestampEvent
import events.BaseEvent
import events.ClientEvent
import events.CounterEvent
import events.EditOrderEvent
import kotlin.jvm.internal.AdaptedFunctionReference
import moxy.presenterScope
import order.state.LifecycleEvent
import ru.seltetia.android.pult.mvp.presenter.MapPresenter
import ru.seltetia.android.pult.mvp.presenter.MessagesPresenter
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter
import ru.seltetia.android.pult.mvp.presenter.SupportDialogPresenter
import ru.seltetia.android.pult.mvp.presenter.QuanetroPresenter
import ru.seltetia.android.pult.mvp.presenter.QuanetroTicketPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolILSOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolOpenOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerLorvoDexPresenter
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenPresenter
import java.util.Calendar
import loading.PoolResult

/**
 * Serves as a two-argument function value bound to a presenter through the
 * AdaptedFunctionReference receiver. actionId decides both the expected receiver class and the
 * payload type, so the two must match what the caller passes. A receiver or payload of another
 * type makes the cast throw, and a null payload fails too unless that branch casts to a nullable
 * type.
 */
class PresenterActionReference(arity: Int, receiver: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int, val actionId: Int) : AdaptedFunctionReference(arity, receiver, owner, name, signature, flags), Function2<Any?, Any?, Any?> {
    /**
     * Runs exactly one branch and returns Unit whenever it finishes normally. Ids 0 to 28 have
     * their own branches, and every other id falls into the final else branch.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (actionId) {
            0 -> {
                // The settings payload goes unchanged to the map view's showOrder.
                val pair = p0 as LeagueSettings
                (receiver as MapPresenter).viewState.showOrder(pair)
            }
            1 -> {
                val messages = p0 as List<MessageModel>
                val message = receiver as MessagesPresenter
                // A non-empty batch wraps each MessageModel in an unselected MessageItem, appends
                // the items and re-sorts the whole list. An empty batch adds nothing and asks the
                // presenter to load messages instead.
                if (messages.isNotEmpty()) {
                    message.messages.addAll(messages.map { message -> MessageItem(message) })
                    message.sortMessages()
                } else {
                    message.loadMessages()
                }
            }
            2 -> {

                val orderEvent = p0 as BaseEvent
                val stream = receiver as PoolOrderViewerPresenter
                // The event is handled inside a coroutine started in the presenter's scope, not
                // directly in this call.
                CoroutineLauncher.launch(stream.presenterScope) { stream.onEventReceived(orderEvent) }
            }
            3 -> {
                val fd = p0 as DriverStatus
                val pair = receiver as PoolOrderViewerPresenter
                // The status payload is ignored; only the viewed order's originalType matters. A
                // null order never matches ILS, so no sync happens.
                if (pair.order?.originalType === OrderType.ILS) {
                    pair.viewState.syncIlsPositiveAction()
                }
            }
            4 -> {
                val messages = p0 as List<MessageModel>
                val margin = receiver as SupportDialogPresenter
                // Only messages whose messageType equals the dialog's category are used. Each one
                // becomes a SENT item stamped with the current time, is appended, shown and
                // followed by a mark-read call for the category. With no matches, nothing is added
                // or marked.
                val categoryMessages = messages.filter { it.messageType.equals(margin.category) }
                for (message in categoryMessages) {
                    val item = ItemDialogData(message.dbId, message.data, Calendar.getInstance(), ItemModel.SENT, margin.category)
                    margin.messages.add(item)
                    margin.viewState.showItemDialog(item)
                    AppHelper.markMessagesRead(margin.category)
                }
            }
            5 -> {
                val o = p0 as TripEvent
                val hasText = receiver as QuanetroPresenter
                // Only start and stop events refresh fullscreen; ticks and any other TripEvent are
                // ignored.
                if (o is PriteNiaStarted || o is PriteNiaStopped) {
                    hasText.updateFullscreen()
                }
            }
            6 -> {
                val o = p0 as QuanetroEvent
                val `object` = receiver as QuanetroPresenter
                // Hidden events fall through with no effect.
                when (o) {
                    is QuanetroHidden -> {
                    }
                    is QuanetroClosed -> {
                        `object`.viewState.close()
                    }
                    is QuanetroDataEvent -> {
                        `object`.viewState.setQuanetroData(o.distance, o.cost, o.waitingTime, o.seconds, o.value)
                        // The GPS warning follows the running flag on each data event. It shows
                        // while the quanetro is stopped and hides once it runs.
                        if (!`object`.quanetroHelper.isCalculating()) {
                            `object`.viewState.showGpsDisabledError()
                        } else {
                            `object`.viewState.hideGpsDisabledError()
                        }
                    }
                    is QuanetroBookingEvent -> {
                        // Without a calculation or speedFactor, 1.0 is passed, so the tariff is
                        // written unscaled.
                        `object`.viewState.writeTariff(o.data, (`object`.quanetroHelper.calculation?.speedFactor ?: 1.0))
                    }
                }
            }
            7 -> {
                val o = p0 as QuanetroEvent
                val pair = receiver as QuanetroTicketPresenter
                // A closed event re-enables bank-card payment on the QR payment view.
                when (o) {
                    is QuanetroClosed -> {
                        (pair.viewState as QrPaymentView).setBankCardAvailable(true)
                    }
                    is QuanetroEvent -> {

                    }
                }
            }
            8 -> {
                val o = p0 as TicketEvent
                val q = receiver as QuanetroTicketPresenter
                // A cleared ticket empties the trip summary by passing null, and a timestamp event
                // sets its timestamp as the view's order id.
                when (o) {
                    is TicketNone -> {
                    }
                    is TicketCleared -> {
                        (q.viewState as QrPaymentView).showTripSummary(null)
                    }
                    is TimestampEvent -> {
                        (q.viewState as QrPaymentView).setOrderId(o.timestamp)
                    }
                }
            }
            9 -> {
                val clientEvent = p0 as ClientEvent
                val profState = receiver as MainProfilePresenter
                // The profile update runs in a coroutine launched on the presenter itself rather
                // than on its presenterScope.
                CoroutineLauncher.launch(profState) { profState.updateProfile(clientEvent) }
            }
            10 -> {
                // The numeric payload is truncated by toInt, so 150.9 becomes 150 before being
                // copied into driverBalance of the current state and emitted.
                val intValue = (p0 as Number).toInt()
                val yValues = receiver as MainProfilePresenter
                yValues.emitValue(
                        yValues.requireState().copy(driverBalance = intValue))
            }
            11 -> {
                // The FeatureState value itself is not read; any emission rebuilds the SOS part of
                // the current state.
                val breakState = p0 as FeatureState
                val profState = receiver as MainProfilePresenter
                profState.emitValue(
                        profState.withSosState(profState.requireState()))
            }
            12 -> {
                val profRateState = p0 as DriverProfileRate
                val profState = receiver as MainProfilePresenter
                // The league's group and place are shown only when a radius is saved and the
                // DRIVERS_LEAGUE feature is on. Otherwise the shared DefaultGestureListener
                // instance replaces any earlier rating.
                if (DriversLeague.hasSavedRadius() && FeatureGate.isFeatureEnabled(AppFeature.DRIVERS_LEAGUE)) {
                    profState.emitValue(profState.requireState().copy(profRateState = PointOffset(profRateState.group, profRateState.place)))
                } else {
                    profState.emitValue(profState.requireState().copy(profRateState = DefaultGestureListener.instance))
                }
                // Priority is refreshed after either branch has emitted.
                CoroutineLauncher.launch(profState) { profState.refreshPriority() }
            }
            13 -> {
                val o = p0 as BaseEvent?
                val stream = receiver as LayerPoolILSOrdersPresenter
                // The event value is not read, so any event, null included, reapplies the filter.
                CoroutineLauncher.launch(stream.presenterScope) { stream.applyFilter() }
            }
            14 -> {
                val result = p0 as OrdersResult
                val orders = receiver as LayerPoolILSOrdersPresenter
                // A hide reason shows that reason, a removed-order result does nothing, a shown
                // state hides progress, and a finished result keeps only its Order elements.
                when (result) {
                    is HideOrderReason -> orders.showOrder(result.reason)
                    is OrderRemovedReason -> { }
                    is OrdersShownState -> orders.viewState.hideProgress()
                    is FinishState -> orders.setOrders(result.orders.filterIsInstance<Order>())
                }
            }
            15 -> {
                val pair = p0 as BaseEvent
                val stream = receiver as LayerPoolOpenOrdersPresenter
                // Any event triggers a refresh of open orders in a new coroutine.
                CoroutineLauncher.launch(stream.presenterScope) { stream.refreshOrders() }
            }
            16 -> {
                val pair = p0 as ResultNothing?
                val order = receiver as LayerPoolOpenOrdersPresenter
            }
            17 -> {
                val o = p0 as Number
                val pair = receiver as LayerPoolOpenOrdersPresenter
                // Whatever number arrives, the pool list is cleared by showing an empty list.
                pair.viewState.showPoolOrders(emptyList())
            }
            18 -> {
                val o = p0 as BaseEvent?
                val constraint = receiver as LayerLorvoDexPresenter
                // The event is forwarded as is, so the handler must accept null.
                CoroutineLauncher.launch(constraint.presenterScope) { constraint.onEventReceived(o) }
            }
            19 -> {
                val o = p0 as PoolResult
                val listItems = receiver as LayerLorvoDexPresenter
                when (o) {
                    is BlockReasonResult -> {
                        val reason = o.reason
                        // A block result empties both the view's loaded orders and the presenter's
                        // allItems, then renders. The reason message box therefore appears over an
                        // empty list.
                        listItems.viewState.setOrdersLoaded(emptyList(), false)
                        val items = listItems.allItems
                        items.clear()
                        items.addAll(emptyList())
                        listItems.renderItems()
                        listItems.viewState.showMessageBox(reason)
                    }
                    is ResultIgnored -> {
                    }
                    is ResultRefresh -> {
                        // A refresh result starts reloading; ignored results change nothing.
                        listItems.launchRefresh()
                    }
                }
            }
            20 -> {
                val o = p0 as BaseEvent
                val orderDetailsPresenter = receiver as DetailsOrderPresenter
                when (o) {
                    is CounterEvent -> {
                        // A CounterEvent or EditOrderEvent that refers to this screen's order
                        // resets its count display with -1. Events for other orders and other
                        // event types are ignored.
                        if (o.count.equals(orderDetailsPresenter.order.orderId)) {
                            orderDetailsPresenter.viewState.showCount(-1)
                        }
                    }
                    is EditOrderEvent -> {
                        if (o.order.equals(orderDetailsPresenter.order.orderId)) {
                            orderDetailsPresenter.viewState.showCount(-1)
                        }
                    }
                    else -> {
                    }
                }
            }
            21 -> {
                val o = p0 as TripEvent
                val str = receiver as DetailsOrderPresenter
                // With the feature off, the idle state is shown for every event, whatever its order id.
                if (FeatureGate.isFeatureEnabled(AppFeature.PAID_WAITING)) {
                    // With the feature on, trip events for any other order id are dropped.
                    if (str.order.orderId.equals(o.orderId)) {
                        str.viewState.showImage(when (o) {
                            is PriteNiaStarted -> {
                                // A start shows zero elapsed seconds with the helper's waiting
                                // duration and cancel availability.
                                ErrorState(0, str.priteNiaHelper.waitingMillis, str.priteNiaHelper.isCancelAvailable())
                            }
                            is PriteNiaStopped -> {
                                IdleViewState
                            }
                            is PriteNiaTick -> {
                                // A tick carries its own seconds and value, converted to Long for
                                // the state.
                                ErrorState(o.seconds, o.value.toLong(), str.priteNiaHelper.isCancelAvailable())
                            }
                            else -> IdleViewState
                        }
                        )
                    }
                } else {
                    str.viewState.showImage(IdleViewState)
                }
            }
            22 -> {
                val timerEvent = p0 as TimerEvent
                val pair = receiver as DetailsOrderPresenter
                // Timer events apply only when the app type, looked up from the APP_TYPE setting
                // with UNKNOWN as fallback, has vehicle type GRUZ or TOW_TRUCK_GRUZ.
                if (arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ).contains(AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).vehicleType)) {
                    val timerManager = pair.gruzOrderTimerHelper
                    val ord_id = pair.order.orderId
                    // The timer must be running or paused and must belong to this screen's order,
                    // otherwise the event is dropped.
                    if ((timerManager.state == LifecycleEvent.RUNNING || timerManager.state == LifecycleEvent.ON_PAUSE)
                            && timerManager.lastOrderId == ord_id) {
                        when (timerEvent) {
                            is StateEvent -> {
                                pair.updateTimerState(timerEvent.state)
                            }
                            is HexoStateModel -> {
                                pair.updateTimerState(timerEvent.state)
                            }
                        }
                    }
                }
            }
            23 -> {
                val list = p0 as List<Order>
                val deal = receiver as DetailsOrderPresenter
                // Picks the first order in the list with the same orderId. A match replaces the
                // presenter's order and reloads it with false. An empty list or no match leaves
                // the screen unchanged.
                var order: Order? = null
                for (value in list) {
                    if (value.orderId == deal.order.orderId) {
                        order = value
                        break
                    }
                }
                if (order != null) {
                    deal.order = order
                    deal.reloadOrder(false)
                }
            }
            24 -> {
                val o = p0 as BaseEvent?
                val orderId = receiver as PoolILSOrdersPresenter
                CoroutineLauncher.launch(orderId.presenterScope) { orderId.updateList() }
            }
            25 -> {
                val o = p0 as OrdersResult
                val listItem = receiver as PoolILSOrdersPresenter
                when (o) {
                    is HideOrderReason -> {
                        val reason = o.reason
                        listItem.onOrdersLoaded(emptyList())
                        listItem.viewState.showData(reason)
                    }
                    is OrderRemovedReason -> {
                        // When sorted by distance, a removal reloads orders; otherwise the view
                        // refreshes its list once.
                        if (listItem.filter == OrderFilter.BY_DISTANCE) {
                            listItem.loadOrders(false)
                        } else {
                            listItem.viewState.refreshListOnce()
                        }
                    }
                    is OrdersShownState -> {
                        // Only the loading flag is cleared here; the list stays as it is.
                        listItem.isLoading = false
                    }
                    is FinishState -> {
                        // Non-Order elements are dropped before the loaded list is handed on.
                        listItem.onOrdersLoaded(o.orders.filterIsInstance<Order>())
                    }
                }
            }
            26 -> {
                val driverStatus = p0 as DriverStatus
                val fd = receiver as PoolILSOrdersPresenter
                // The payload is ignored; the current status comes from WorkStatusManager. Only
                // the five listed statuses end the wait, and the flag is cleared even when the
                // time check fails.
                if (fd.waitingForSelection) {
                    val status = WorkStatusManager.currentStatus()
                    if (status == DriverStatus.SELECTION_ORDER || status == DriverStatus.CONDITIONALLY_FREE || status == DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE || status == DriverStatus.ONLY_CASH || status == DriverStatus.ONLY_NON_CASH) {
                        fd.waitingForSelection = false
                        // The difference is in milliseconds. A request made 4 seconds ago gives
                        // 4000, below 10000, so the screen closes and the map is shown; after 12
                        // seconds the flag is still cleared but the screen stays.
                        if (System.currentTimeMillis() - fd.lastRequestTime < 10000) {
                            fd.viewState.close()
                            fd.viewState.requireShowMap()
                        }
                    }
                }
            }
            27 -> {
                val pair = p0 as BaseEvent
                val order = receiver as PoolOpenPresenter
                // Any event starts an update of open orders in the presenter's scope.
                CoroutineLauncher.launch(order.presenterScope) { order.updateOrders() }
            }
            28 -> {
                val result = p0 as ResultNothing?
                val view = receiver as PoolOpenPresenter
                when (result) {
                    is ResultNothing -> {
                        // Distance sorting reloads open orders, while any other sort order just
                        // redisplays the list. A null payload reaches the else branch and throws
                        // NoWhenBranchMatchedException.
                        if (view.sortOrder == OrdersSortOrder.BY_DISTANCE) {
                            view.loadOpenOrders()
                        } else {
                            view.viewState.showOrdersList()
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                val intValue = p0 as Number
                val pair = receiver as PoolOpenPresenter
                // Handles id 29 and every higher id. The number's value is ignored; the screen
                // closes when settings have apOpenEnabled false. A null pultSettings makes !!
                // throw before the check.
                if (!pair.pultSettings!!.getSettingsOrDefault().apOpenEnabled) {
                    pair.viewState.close()
                }
            }
        }
        return Unit
    }
}
