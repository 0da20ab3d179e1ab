/*
 * Routes one two-argument callback to one of many handlers chosen by caseId, casting the bound
 * receiver and the emitted argument to the types that case expects. The cases act as listeners for
 * app install state, location fixes and mock-location flags for fraud checks, driver status
 * changes, order events, chat message batches, barrier distances, shift opening, order status
 * buttons, queue markers and map camera moves. Some branches do their work inline, while others
 * launch a coroutine on the receiver's scope so the caller returns at once. The continuation
 * parameter is never read, and every branch that completes returns Unit. A caseId that does not
 * match its receiver fails at the first cast, and any caseId above 28 falls into the map-camera
 * branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.background

import app.common2.OrderAction
import android.location.Location
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import app.maps.util.AppType
import app.maps.util.MapTypeResolver
import app.barriers.Barrier as BarrierItem
import app.barriers.BarriersViewModel
import app.barriers.BarriersViewState
import app.chat2.ChatRole
import app.chat2.ChatSession
import app.message.ChatMessage
import app.chat.ui.ChatView
import colors.ColorResolver
import app.coroutine.PultSettings
import encoding.CountryProvider
import app.mvp.view.DialogsView
import app.status.DriverStatus
import app.events.ServiceEvent
import events.BaseEvent as IlsEvent
import events.OrderEvent
import app.orders.ObserverSingletonAlt as OrderHintController
import app.util4.FormatUtils
import app.driver.track.FraudDetector
import app.geo.DistanceCalculator
import app.entries.ChatType
import app.entries.HistoryItem
import app.entries.ItemOwner
import app.entries.LocationItem
import app.entries.MessageStatus
import app.entries.TextItem
import app.util2.PeriodicLaunchers
import app.coroutines.CoroutineLauncher
import app.geo2.LatLngPoint
import geo.GeoPoint
import moxy.presenterScope
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import app.order3.Order as OrderInfo
import app.messages.MultiClickListener
import app.messages.OrderStatusFragment
import app.orders2.OrderEventHandler
import app.orders2.OrdersPoolType
import app.orders2.OrdersPoolLoader
import app.orders2.LorvoDexLoader
import app.orders2.HotOrderData as PoolHint
import app.orders2.PoolOpenOrdersLoader
import app.orders2.PoolEventHandler as PoolOrderEventHandler
import app.orders2.PoolLoaderTask as PoolReloadTask
import app.settings.AppSettings
import app.coroutines3.IlsOrdersUpdater
import app.coroutines3.PresenterTask
import app.driverprofile2.DriverProfileViewModel
import app.driver.settings.QueueStatus
import app.driver.settings.StateMarker
import ru.seltetia.android.pult.mvp.presenter.DriversQueueDetailingPresenter
import ru.seltetia.android.pult.mvp.presenter.ILSOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.MainActiveOrdersChildPresenter
import ru.seltetia.android.pult.mvp.presenter.MainPresenter
import ru.seltetia.android.pult.mvp.presenter.MapOverlayDriversQueuePresenter
import ru.seltetia.android.pult.mvp.presenter.MapPresenter
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderPresenter
import utils.MiscUtils
import app.shift.ShiftHelper
import app.coroutines.SuspendTask
import quanetro.QuanetroHelper
import tgf.pult.design.view.PultButton
import app.time.TrueTimeClock
import trip.TimerStartedEvent
import trip.TimerStoppedEvent
import app.pritenia.TripEvent
import app.pritenia.PriteNiaStarted
import app.pritenia.PriteNiaStopped
import app.pritenia.TripTimerEvent
import app.rawinfo.InstallStateData
import app.settings2.ExecutingOrdersState
import app.settings2.DriverState
import app.settings2.WorkStatusManager
import java.util.Calendar
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlinx.coroutines.launch

/**
 * Implements both Function2 and SuspendFunction, so one instance can be passed where a suspend
 * single-value collector is expected. The superclass receives the arity, receiver, owner, name,
 * signature and flags unchanged. The stored caseId alone decides which branch of invoke runs for
 * this reference.
 */
internal class SwitchFunctionReference(arity: Int, receiver: Any?, owner: Class<*>?, name: String, signature: String, flags: Int, @JvmField val caseId: Int) : AdaptedFunctionReference(arity, receiver, owner, name, signature, flags), Function2<Any?, Any?, Any?>, SuspendFunction {
    /**
     * argument is the value being delivered and continuation is ignored. The result is Unit in
     * every case that completes, so this call never reports suspension to its caller.
     */
    override fun invoke(argument: Any?, continuation: Any?): Any? {
        when (this.caseId) {
            0 -> {
                val installState = argument as InstallStateData
                val receiver = this.receiver as AppUpdateChecker
                // Runs the install-state handling in a BackgroundCoroutine on the checker's scope
                // instead of inline, so delivering the value does not wait for it.
                CoroutineLauncher.launch(receiver.scope, null, null, BackgroundCoroutine(installState, receiver, null, 0), 3)
                return Unit
            }
            // Cases 1 and 2 share one body, and neither reads the argument.
            1, 2 -> {
                (this.receiver as ExecutingOrdersState).refreshArrivalState()
                return Unit
            }
            3 -> {
                val current = argument as Location
                val receiver = this.receiver as FraudDetector
                val logger = receiver.logger
                val pultSettings = receiver.pultSettings
                val location = receiver.lastLocation
                // A fix whose own timestamp is more than 60000 ms (one minute) away from the wall
                // clock is stale. Tracking is cleared, so the next fresh fix starts without a
                // previous point.
                if (Math.abs(System.currentTimeMillis() - current.time) > 60000L) {
                    receiver.lastFixTime = -1L
                    receiver.lastLocation = null
                } else {
                    // When the stored previous fix is itself older than a minute, the current fix
                    // becomes the new baseline with no distance check. lastFixTime goes back to
                    // -1, so the next fix opens a new window.
                    if (location != null && Math.abs(System.currentTimeMillis() - location.time) > 60000L) {
                        receiver.lastFixTime = -1L
                        receiver.lastLocation = Location(current)
                    } else {
                        // Reference time comes from the network clock on API 33 and above, or from
                        // TrueTimeClock otherwise. If the network clock throws, TrueTimeClock is
                        // used instead.
                        val tt = try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                SystemClock.currentNetworkTimeClock().millis()
                            } else {
                                TrueTimeClock.now()
                            }
                        } catch (e: Throwable) {
                            TrueTimeClock.now()
                        }
                        val lastFix = receiver.lastFixTime
                        // -1 marks that no measuring window is open, so one starts at tt with zero
                        // distance accumulated.
                        if (lastFix == -1L) {
                            receiver.lastFixTime = tt
                            receiver.lastSpeed = 0.0
                        } else if (Math.abs(tt - lastFix) > 60000L) {
                            val speed = receiver.lastSpeed
                            val userMaxSpeed = pultSettings.getSettingsOrDefault().fraudMaxDistanceMetersPerMinute
                            val maxSpeed = if (userMaxSpeed > 0) userMaxSpeed / 1000.0 else 2.5
                            if (speed >= maxSpeed) {
                                logger.log("Fraud", "distance ${FormatUtils.formatNumber(receiver.lastSpeed, 1)} km/min")
                                receiver.registerAttempt()
                                receiver.lastSpeed = 0.0
                            }
                            // Whether or not the limit was hit, the window restarts at tt with an
                            // empty sum.
                            receiver.lastFixTime = tt
                            receiver.lastSpeed = 0.0
                        }
                        val lastLoc = receiver.lastLocation
                        if (lastLoc != null) {
                            // This is the straight-line distance between consecutive fixes, in km.
                            // One jump at or above the limit is logged and registered on its own
                            // and restarts the window. A smaller jump, such as 0.4 km against a
                            // 2.5 limit, is added to the window sum.
                            val d = DistanceCalculator.distanceMeters(lastLoc.latitude, lastLoc.longitude, current.latitude, current.longitude) / 1000.0
                            val userMaxSpeed = pultSettings.getSettingsOrDefault().fraudMaxDistanceMetersPerMinute
                            val maxSpeed = if (userMaxSpeed > 0) userMaxSpeed / 1000.0 else 2.5
                            if (d >= maxSpeed) {
                                val stringifyCoords = FormatUtils.formatLocation(lastLoc)
                                val stringifyLocation = FormatUtils.formatLocation(current)
                                val distanceStr = FormatUtils.formatNumber(d, 1)
                                logger.log("Fraud", "flew $stringifyCoords -> $stringifyLocation $distanceStr km")
                                receiver.registerAttempt()
                                receiver.lastSpeed = 0.0
                                receiver.lastFixTime = tt
                            } else {
                                receiver.lastSpeed += d
                            }
                        }
                        // A copy is stored rather than the delivered object, and it becomes the
                        // previous point for the next fix.
                        receiver.lastLocation = Location(current)
                    }
                }
                return Unit
            }
            4 -> {
                // Only true values act. mockLocationTime is refreshed on every such value, but a
                // report is built at most once per 60000 ms, measured from blockStartTime against
                // the wall clock.
                val mocked = argument as Boolean
                val receiver = this.receiver as FraudDetector
                if (mocked) {
                    receiver.mockLocationTime = try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            SystemClock.currentNetworkTimeClock().millis()
                        } else {
                            TrueTimeClock.now()
                        }
                    } catch (e: Throwable) {
                        TrueTimeClock.now()
                    }
                    if (System.currentTimeMillis() - receiver.blockStartTime > 60000L) {
                        receiver.blockStartTime = System.currentTimeMillis()
                        // The report text combines the stored driver id (empty by default), the
                        // city ("0" by default), the app type resolved with an AppType.UNKNOWN
                        // fallback, the current work status code, the active order id or the text
                        // "null", and the cached country.
                        val sb = StringBuilder("Включил подмену координат\n\n")
                        val driverId = AppSettings.getString("DRIVER_ID", "") ?: ""
                        val driverCity = AppSettings.getString("DRIVER_CITY", "0")!!
                        val ptName = AppSettings.getString("APP_TYPE", "UNKNOWN")
                        val pt = MapTypeResolver.findOrDefault(AppType.UNKNOWN, ptName).name
                        sb.append("Водитель ${driverId}, город ${driverCity} (${pt})\n")
                        val driverStatus = WorkStatusManager.instance.current().code
                        val orderNum = MiscUtils.ordersHelper?.orderId?.toString() ?: "null"
                        sb.append("Статус $driverStatus, заказ $orderNum\n")
                        sb.append("Приложение googlePlayExampleTaxi 2.59.8 (409)\n\n")
                        sb.append(CountryProvider.cachedCountry)
                        val message = sb.toString()
                        // A new report coroutine starts only when the previous reportJob is idle,
                        // so sends do not pile up. The log line is written either way.
                        if (PeriodicLaunchers.isIdle(receiver.reportJob)) {
                            receiver.reportJob = CoroutineLauncher.launch(receiver.scope, null, null, BackgroundCoroutine(receiver, message, null, 7), 3)
                        }
                        receiver.logger.log("Fraud", "mock location")
                    }
                }
                return Unit
            }
            5 -> {
                val event = argument as OrderEvent
                val receiver = this.receiver as OrdersPoolLoader
                // Each order event is handled in its own coroutine on the loader's scope.
                receiver.scope.launch { PoolOrderEventHandler(event, receiver)() }
                return Unit
            }
            6 -> {
                val status = argument as DriverStatus
                val receiver = this.receiver as OrdersPoolLoader
                val noCoordinates = DriverStatus.NO_COORDINATES
                val lastStatus = WorkStatusManager.previousStatus
                when {
                    // The when takes only the first matching branch, so each status change
                    // triggers at most one BaseService reload. A reload happens on entering or
                    // leaving NO_COORDINATES, on ON_ORDER_NO_COORDINATES, on SHIFT_CLOSED, or when
                    // leaving a closed shift for one of the five listed free or selection
                    // statuses.
                    status == noCoordinates || status == DriverStatus.ON_ORDER_NO_COORDINATES || lastStatus == noCoordinates -> {
                        receiver.scope.launch { receiver.loadOrders(OrdersPoolType.BaseService, true) }
                    }
                    status == DriverStatus.SHIFT_CLOSED -> {
                        receiver.scope.launch { receiver.loadOrders(OrdersPoolType.BaseService, true) }
                    }
                    WorkStatusManager.previousStatus == DriverStatus.SHIFT_CLOSED -> {
                        if (status == DriverStatus.SELECTION_ORDER ||
                            status == DriverStatus.CONDITIONALLY_FREE ||
                            status == DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE ||
                            status == DriverStatus.ONLY_CASH ||
                            status == DriverStatus.ONLY_NON_CASH) {
                            receiver.scope.launch { receiver.loadOrders(OrdersPoolType.BaseService, true) }
                        }
                    }
                }
                // This runs after the reload check whatever the status was. The low-rate
                // closed-shift hint is reset and re-applied whenever isStatusAllowed permits it.
                val hint = PoolHint.SHIFT_IS_CLOSED_AND_RATE_IS_LOW
                if (OrdersPoolLoader.isStatusAllowed(hint)) {
                    receiver.resetStatus()
                    receiver.applyStatus(hint)
                }
                return Unit
            }
            7 -> {
                val event = argument as OrderEvent
                val receiver = this.receiver as PoolOpenOrdersLoader
                receiver.onEventReceived(event)
                return Unit
            }
            8 -> {
                val event = argument as OrderEvent
                val receiver = this.receiver as LorvoDexLoader
                // Order events for this loader go to an OrderEventHandler launched on its scope.
                CoroutineLauncher.launch(receiver.scope, null, null, OrderEventHandler(event, receiver), 3)
                return Unit
            }
            9 -> {
                val status = argument as DriverStatus
                val receiver = this.receiver as LorvoDexLoader
                val scope = receiver.scope
                val noCoordinates = DriverStatus.NO_COORDINATES
                when {
                    // The reload rules match case 6, except that ON_ORDER_NO_COORDINATES is not
                    // checked. The reload runs as a PoolReloadTask.
                    status == noCoordinates || WorkStatusManager.previousStatus == noCoordinates -> {
                        CoroutineLauncher.launch(scope, null, null, PoolReloadTask(receiver, null, 0), 3)
                    }
                    status == DriverStatus.SHIFT_CLOSED -> {
                        CoroutineLauncher.launch(scope, null, null, PoolReloadTask(receiver, null, 0), 3)
                    }
                    WorkStatusManager.previousStatus == DriverStatus.SHIFT_CLOSED -> {
                        if (status == DriverStatus.SELECTION_ORDER ||
                            status == DriverStatus.CONDITIONALLY_FREE ||
                            status == DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE ||
                            status == DriverStatus.ONLY_CASH ||
                            status == DriverStatus.ONLY_NON_CASH) {
                            CoroutineLauncher.launch(scope, null, null, PoolReloadTask(receiver, null, 0), 3)
                        }
                    }
                }
                return Unit
            }
            10 -> {
                // Handles a batch of incoming chat messages. A session in the client role takes
                // only CLIENT messages whose parentId equals its chatId. A session in the logist
                // role takes only LOGIST messages. All other messages are skipped without counting
                // as errors.
                val messages = argument as List<ChatMessage>
                val receiver = this.receiver as ChatSession
                val seenIds = receiver.pendingIds
                val role = receiver.tkChatType
                val items = ArrayList<HistoryItem>()
                var hasError = false
                var hasNew = false
                for (msg in messages) {
                    // After the first invalid message the rest of the batch is not examined. A
                    // batch with any error shows none of its items and reloads the history
                    // instead.
                    if (hasError) break
                    val shouldHandle = (role == ChatRole.CLIENT && msg.chat_type == ChatType.CLIENT && msg.parentId != null && msg.parentId == receiver.chatId) ||
                                       (role == ChatRole.LOGIST && msg.chat_type == ChatType.LOGIST)
                    if (!shouldHandle) continue
                    if (msg.data.isEmpty()) { hasError = true; continue }
                    // formats with ordinal 1 or above 2 make the whole batch invalid
                    val item: HistoryItem? = when (msg.type.ordinal) {
                        0 ->
                            TextItem(msg.data, msg.timestamp, Calendar.getInstance(), msg.type, ItemOwner.CLIENT, MessageStatus.SENT)
                        1 -> null
                        // Data is read as "lat,lon". For example, "10.5,20.25" becomes a
                        // LocationItem, while "here" or a single number falls back to a TextItem
                        // with the raw text.
                        2 -> {
                            val parts = msg.data.split(",")
                            val lat = parts.getOrNull(0)?.toDoubleOrNull()
                            val lon = parts.getOrNull(1)?.toDoubleOrNull()
                            if (lat != null && lon != null)
                                LocationItem(LatLngPoint(lat, lon), msg.timestamp, Calendar.getInstance(), ItemOwner.CLIENT, MessageStatus.SENT)
                            else
                                TextItem(msg.data, msg.timestamp, Calendar.getInstance(), msg.type, ItemOwner.CLIENT, MessageStatus.SENT)
                        }
                        else -> null
                    }
                    if (item != null) {
                        // The timestamp serves as the message id. Ids already in pendingIds are
                        // dropped as duplicates, and lastMessageId keeps the largest id seen.
                        if (!seenIds.contains(item.timestamp)) {
                            if (item.timestamp > receiver.lastMessageId) receiver.lastMessageId = item.timestamp
                            items.add(item); hasNew = true
                        }
                    } else {
                        hasError = true
                    }
                }
                // An error takes precedence even when valid items were collected, because the
                // reloaded history replaces them.
                if (hasError) {
                    receiver.loadHistory()
                } else if (items.isNotEmpty()) {
                    // New items are recorded in the session's list and in the seen ids before the
                    // view is updated. Their ids are then passed to updateSelectionSettings.
                    val newIds = ArrayList<Number>()
                    for (item in items) {
                        receiver.messages.add(item); seenIds.add(item.timestamp); newIds.add(item.timestamp)
                    }
                    val v = receiver.presenter
                    (v.viewState as ChatView).hideLoadingProgress()
                    (v.viewState as ChatView).setListShown()
                    items.forEach { (v.viewState as ChatView).addMessage(it) }
                    receiver.updateSelectionSettings(newIds)
                    if (hasNew) {
                        SoundPlayer.play(AnalyticsEvent.NEW_CHAT_MESSAGE)
                    }
                }
                return Unit
            }
            11 -> {
                val location = argument as Location
                val receiver = this.receiver as BarriersViewModel
                // If the footer holds a barrier, a copy is made with its distance recomputed from
                // the new location. Any other footer value is kept as it is. The new state also
                // stores the driver location and hides the no-location message.
                val headline = (receiver.requireState() as BarriersViewState).footerState
                val nearest = if (headline is BarrierItem) {
                    BarrierItem(headline.id, headline.name, headline.number, headline.latLng, DistanceCalculator.distanceTo(location, headline.latLng))
                } else {
                    (receiver.requireState() as BarriersViewState).footerState
                }
                receiver.setState((receiver.requireState() as BarriersViewState).copy(driverLocation = com.bumptech.glide.d_2.F(location), footerState = nearest, isNoLocationMessageVisible = false))
                receiver.updateDriverLocation(com.bumptech.glide.d_2.F(location), false)
                return Unit
            }
            12 -> {
                val status = argument as DriverStatus
                val receiver = this.receiver as ShiftHelper
                // The shift counts as opened only when the delivered status is a selection status
                // while the manager's current status is neither a selection nor an arrival status.
                // The true time is stored in memory and in prefs.
                if (DriverState.isSelectionStatus(status) && !DriverState.isSelectionStatus(WorkStatusManager.currentStatus) && !DriverState.isArrivalStatus(WorkStatusManager.currentStatus)) {
                    val trueTime = try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            SystemClock.currentNetworkTimeClock().millis()
                        } else {
                            TrueTimeClock.now()
                        }
                    } catch (e: Throwable) {
                        TrueTimeClock.now()
                    }
                    receiver.lastOpenTime = trueTime
                    receiver.prefs.driverOpenShiftTime = trueTime
                    receiver.logger.log("ShiftHelper", "shift opened")
                }
                return Unit
            }
            13 -> {
                val orders = argument as List<OrderInfo>
                val receiver = this.receiver as CloseOrderPresenter
                var updated: OrderInfo? = null
                // Looks for the list entry with the same orderId as the presenter's current order.
                // If there is no current order or no match, nothing changes.
                for (o in orders) {
                    if (receiver.order?.let { o.orderId == it.orderId } == true) { updated = o; break }
                }
                if (updated != null) { receiver.order = updated; receiver.showOrder(updated) }
                return Unit
            }
            14 -> {
                // The profile listens to the service's events; the bus's other client events
                // (sounds, AP windows) pass it by.
                val event = argument as? ServiceEvent ?: return Unit
                val receiver = this.receiver as DriverProfileViewModel
                // The event is handled in a SuspendTask launched on the view model.
                CoroutineLauncher.launch(receiver, null, null, SuspendTask(event, receiver, null, 6), 3)
                return Unit
            }
            15 -> {
                val event = argument as TripEvent
                val receiver = this.receiver as QuanetroHelper
                // Other trip events are ignored.
                if (event is PriteNiaStarted || event is PriteNiaStopped) {
                    receiver.updatePriteNia()
                }
                return Unit
            }
            16 -> {
                val event = argument as TripTimerEvent
                val receiver = this.receiver as QuanetroHelper
                val tripId = event.tripId
                val activeTripId = receiver.calculation?.orderId
                // Only timer start or stop events for the order in the current calculation trigger
                // an update. With no calculation, every timer event is ignored.
                if (activeTripId != null && tripId == activeTripId && (event is TimerStartedEvent || event is TimerStoppedEvent)) {
                    receiver.updatePriteNia()
                }
                return Unit
            }
            17 -> {
                val status = argument as DriverStatus
                val receiver = this.receiver as OrderStatusFragment
                // NOT_ARRIVED redraws the current order, if there is one. Any other status
                // unregisters the fragment from the hint controller and hides the status scroll.
                if (status == DriverStatus.NOT_ARRIVED) {
                    val helper = receiver.statusRouter
                    val order = helper.currentOrder()
                    if (order != null) {
                        receiver.showData(order)
                    }
                } else {
                    OrderHintController.instance.unregister(receiver)
                    val binding = receiver.binding
                    if (binding != null) {
                        (binding.statusScroll as HorizontalScrollView).visibility = View.GONE
                    }
                }
                // The buttons are rebuilt from scratch on each status change. The container and
                // the _fields list are cleared first, and mode caps how many buttons share one
                // row.
                val maxShowButtons = receiver.mode
                val visibleButtons = receiver._fields
                val bindingToClear = receiver.binding
                if (bindingToClear != null) {
                    (bindingToClear.buttonContainer as LinearLayoutCompat).removeAllViews()
                }
                visibleButtons.clear()
                val workStatusHelper = receiver.workStatusHelper
                val actions = workStatusHelper.getAvailableActions(false)
                if (actions.isNotEmpty()) {
                    var i = 0
                    // With more actions than mode, the container turns vertical and the buttons
                    // are grouped into horizontal rows. For example, mode 2 with five actions
                    // gives a vertical container.
                    val isVertical = actions.size > maxShowButtons
                    val bindingForOrientation = receiver.binding
                    if (bindingForOrientation != null) {
                        (bindingForOrientation.buttonContainer as LinearLayoutCompat).orientation = if (isVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
                    }
                    var currentChunk: LinearLayoutCompat? = null
                    for (action in actions) {
                        // BUILD_ROUTE never gets a button, but it still advances i. This keeps i
                        // equal to the action's index in actions, which the last-row check relies
                        // on.
                        if (action == OrderAction.BUILD_ROUTE) {
                            i++
                            continue
                        }
                        // No button is made while the fragment has no activity. The index still
                        // advances in that case.
                        val button = if (receiver.activity != null) {
                            PultButton(receiver.requireActivity()).apply {
                                setBackgroundColor(ColorResolver.getColor(receiver.resources, 2131100465))
                                setTextColor(ColorResolver.getColor(receiver.resources, 2131100467))
                                setText(receiver.getString(action.titleRes()))
                                setTag(action)
                                // The button fills the row width, wraps its height, and takes a
                                // 0.5 weight within its row.
                                setLayoutParams(LinearLayoutCompat.LayoutParams(-1, -2, 0.5f))
                            }
                        } else {
                            null
                        }
                        if (button != null) {
                            // One listener type serves all buttons. The action stored as the tag
                            // identifies which button was pressed.
                            button.setOnClickListener(MultiClickListener(receiver, 0))
                            visibleButtons.add(button)
                            if (isVertical) {
                                if (currentChunk == null) {
                                    currentChunk = LinearLayoutCompat(receiver.requireActivity(), null)
                                    val chunkParams = LinearLayoutCompat.LayoutParams(-1, -2)
                                    currentChunk.layoutParams = chunkParams
                                    currentChunk.orientation = LinearLayout.HORIZONTAL
                                    currentChunk.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
                                    val divider = receiver.resources.getDrawable(2131231034, null)
                                    currentChunk.dividerDrawable = divider
                                }
                                currentChunk.addView(button)
                                // A row is added when it is full or when the last action that
                                // gets a button is reached, so a final partial row is not lost.
                                if (currentChunk.childCount == maxShowButtons || i == actions.indexOfLast { it != OrderAction.BUILD_ROUTE }) {
                                    // For example, mode 2 with actions [A, B, BUILD_ROUTE, C] puts
                                    // A and B in a full row. C sits at index 3, the last non-route
                                    // action, so its one-button row is added too.
                                    val bindingForChunk = receiver.binding
                                    if (bindingForChunk != null) {
                                        (bindingForChunk.buttonContainer as LinearLayoutCompat).addView(currentChunk)
                                    }
                                    currentChunk = null
                                }
                            } else {
                                val bindingForButton = receiver.binding
                                // In horizontal mode each button goes straight into the container
                                // with no row wrapper.
                                if (bindingForButton != null) {
                                    (bindingForButton.buttonContainer as LinearLayoutCompat).addView(button)
                                }
                            }
                        }
                        i++
                    }
                }
                return Unit
            }
            18 -> {
                val queueStatus = argument as QueueStatus
                val receiver = this.receiver as DriversQueueDetailingPresenter
                // The initial marker does nothing. changed and refreshed reload the drivers list,
                // and any other value throws NoWhenBranchMatchedException.
                when (queueStatus) {
                    StateMarker.initial -> {}
                    StateMarker.changed, StateMarker.refreshed -> receiver.refreshDriversList()
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            19 -> {
                val event = argument as IlsEvent
                val receiver = this.receiver as ILSOrdersPresenter
                // ILS events are handled in an IlsOrdersUpdater on the presenter scope.
                CoroutineLauncher.launch(receiver.presenterScope, null, null, IlsOrdersUpdater(receiver, event), 3)
                return Unit
            }
            20 -> {
                // The order id may be any Number and is widened to Long for the view.
                val orderId = argument as Number
                (this.receiver as MainActiveOrdersChildPresenter).viewState.showOrderTimeout(orderId.toLong())
                return Unit
            }
            21 -> {
                (this.receiver as MainActiveOrdersChildPresenter).viewState.hideLoadError()
                return Unit
            }
            22 -> {
                val orders = argument as List<OrderInfo>
                (this.receiver as MainActiveOrdersChildPresenter).updateOrdersState(orders)
                return Unit
            }
            23 -> {
                val show = argument as Boolean
                val receiver = this.receiver as MainPresenter
                // Only true shows the dialog, and false is ignored.
                if (show) {
                    (receiver.viewState as DialogsView).showUpdateDownloadedDialog()
                }
                return Unit
            }
            24 -> {
                val receiver = this.receiver as MainPresenter
                // The delivered number is passed on as a Long.
                receiver.onPultSettingsChanged((argument as Number).toLong())
                return Unit
            }
            25 -> {
                val queueStatus = argument as QueueStatus
                val receiver = this.receiver as MapOverlayDriversQueuePresenter
                when (queueStatus) {
                    StateMarker.initial -> {}
                    StateMarker.changed, StateMarker.refreshed -> receiver.selectDriver()
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            26 -> {
                (argument as Number).toLong()
                (this.receiver as MapPresenter).applyTrafficSetting(false)
                return Unit
            }
            27 -> {
                val receiver = this.receiver as MapPresenter
                receiver.onWorkStatusChanged(argument as DriverStatus)
                return Unit
            }
            28 -> {
                val queueStatus = argument as QueueStatus
                val receiver = this.receiver as MapPresenter
                val mainHandler = receiver.handler
                when (queueStatus) {
                    // All three known markers post one PresenterTask to the presenter's handler.
                    // Any other value throws.
                    StateMarker.initial, StateMarker.changed, StateMarker.refreshed -> mainHandler.post(PresenterTask(receiver, 0))
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            else -> {
                // Moves the map camera to follow location fixes.
                val location = argument as Location
                val receiver = this.receiver as MapPresenter
                val latLng = com.bumptech.glide.d_2.F(location)
                // Zoom 17 is set only for the first point, because lastPoint is filled in below.
                if (receiver.lastPoint == null) {
                    receiver.viewState.setZoom(latLng, 17.0f)
                }
                // The camera animation lasts as long as the time since the previous fix, clamped
                // to 2000–10000 ms. Fixes 500 ms apart give 2000, 4 s apart give 4000, and 30 s
                // apart give 10000.
                var timeDiff = System.currentTimeMillis() - receiver.lastUpdateTime
                receiver.lastUpdateTime = System.currentTimeMillis()
                if (timeDiff > 10000L) {
                    timeDiff = 10000L
                } else if (timeDiff < 2000L) {
                    timeDiff = 2000L
                }
                receiver.viewState.moveCameraTo(latLng, timeDiff)
                receiver.lastPoint = GeoPoint(latLng.latitude, latLng.longitude)
                return Unit
            }
        }
    }
}
