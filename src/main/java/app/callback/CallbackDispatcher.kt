/*
 * Routes two-argument callbacks to one of many handlers picked by caseIndex. Each handler casts
 * the bound receiver to the type it needs, such as a service, presenter, controller, dialog host
 * or the application, and casts the first argument to the event it expects. No handler reads the
 * second argument. Push messages and overlay-window events go through two private helpers. Every
 * other case runs inline in invoke and ends in Unit. The case index alone decides the casts, so an
 * index paired with the wrong receiver or argument type throws ClassCastException on the first
 * call.
 */
package app.callback

import app.utils.AppUtils
import actions.ControllerAction
import android.content.Intent
import android.location.Location
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import apptasks.AppUpdateTask
import apptype.AppCategory
import app.maps.util.AppType
import cargo.CargoPoints
import app.entries.ChatType
import app.entries.ContentType
import checks.Checks
import timer.TimerState
import app.coroutines.CoroutineLauncher
import app.driver.settings.StateMarker as ConnectionState
import pult.alerts.ApWindowController
import pult.alerts.StatusNoticeController
import app.crypto.CryptoUtils
import app.address2.AddressEntity
import app.driver.track.OrderPointCache
import app.driver.track.OrderTimerAction
import app.driver.track.ActionLambda
import events.ClientEvent
import events.OrderEvent
import formatters.PeriodFormatter
import app.geo.DistanceCalculator
import app.util4.DeviceId
import app.util4.NotificationHelper
import app.util4.PriceFormatter2
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.AdaptedFunctionReference
import app.orders2.OrdersPoolType as OrdersSource
import tgf.core.common.lifecycle.AppLifecycleState as AppState
import app.model.result.BlockReasonResult
import app.model.result.ResultRefresh
import app.model.result.TagOrdersResult as OrdersLoaded
import app.model.result.OrdersLoadState as OrdersResponse
import loading.PoolResult
import app.model.result.TaggedOrdersResult
import app.location4.ProviderState as LocationAvailability
import app.location4.LocationTracker
import app.coroutines5.MessagingProcessor
import moxy.presenterScope
import networktasks.NetworkMonitorTask
import notices.NoticeUpdateRunnable
import org.json.JSONObject
import app.order3.Order
import app.density.DensityUtil
import pool.PoolEventTask
import app.lorvodex.OrderFilter as SortMode
import app.settings.AppSettings as Preferences
import app.message.ChatMessage
import app.message.CategoryType as PushType
import remote.NotificationData
import remote.PushData
import remote.PushMessage
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.service.BaseService
import ru.seltetia.android.pult.ui.activity.updater.StoreAppUpdateActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexPresenter
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import app.status.DriverStatus
import stats.LocationProviderStats
import app.settings4.ByteOrNullParser
import app.pritenia.PriteNiaTick as FixedPriceUpdate
import app.pritenia.TripEvent as QuanetroEvent
import app.pritenia.DetailsView as TripPhase
import app.time.TrueTimeClock
import app.chat.TimerEvent
import app.chat.StateEvent
import app.chat.TimeEvent as TimerTick
import app.coroutines.SuspendTask
import app.update2.StoreUpdateCheck
import kotlinx.coroutines.launch
import updates.SettingsEvent
import updates.SettingsUpdate
import widgets.StatusWidgetUpdater
import workstatus.TimestampCutoff
import app.settings2.WorkStatusManager

/**
 * Bound function reference that routes a callback with two arguments to the handler
 * selected by [caseIndex].
 */
class CallbackDispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val caseIndex: Int
) : AdaptedFunctionReference(arity, receiver, owner, name, signature, flags), (Any?, Any?) -> Any? {

    /**
     * Picks a branch by caseIndex, casts receiver and p1 for that branch, and runs it. Cases 21
     * and 15 return what their helper returns, which is Unit. All other cases fall through to the
     * final return Unit.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? {
        // Any index not listed below, negative or above 24, lands in the else branch, which treats
        // the receiver as DialogWrapper and p1 as DriverStatus.
        when (caseIndex) {
            // These three indices ignore both arguments and ask the status widget updater to
            // refresh with a null argument.
            22, 23, 24 -> {
                run {
                    val receiver = receiver as StatusWidgetUpdater
                    receiver.update(null)
                }
            }
            21 -> return handlePushMessage(p1, p2)
            20 -> {
                // Case 21 hands the push to handlePushMessage. Case 20 takes a new messaging token
                // as a String and passes it to the processor.
                val token = p1 as String
                run {
                    val receiver = receiver as MessagingProcessor
                    receiver.onNewToken(token)
                }
            }
            19 -> {
                // Case 19 reacts to app lifecycle changes by ordinal: ordinal 0 starts network
                // monitoring, ordinal 1 stops it, and any other ordinal throws.
                val state = p1 as AppState
                run {
                    val receiver = receiver as PultApp
                    AppUtils.log("PultApp", "onAppStateChanged $state")
                    when (state.ordinal) {
                        0 -> {
                            val manager = receiver.bbService
                            // The isStarted guard makes start idempotent, so a repeated ordinal-0
                            // event never registers the same network callback twice.
                            if (!manager.isStarted) {
                                manager.isStarted = true
                                manager.logger.log("NetworkStateManager", "start")
                                val builder = NetworkRequest.Builder().addCapability(12)
                                manager.connectivityManager.registerNetworkCallback(builder.build(),
                                        manager.callback)
                                val isMonitoring = manager.checking
                                // The checking flag ensures at most one monitor job exists. It is
                                // cleared again on stop so the next start can launch a fresh job.
                                if (!isMonitoring) {
                                    manager.checking = true
                                    manager.stateJob = CoroutineLauncher.launch(manager.scope, null, null, NetworkMonitorTask(manager, null, 17), 3)
                                }
                            }
                        }
                        1 -> {
                            val manager = receiver.bbService
                            manager.logger.log("NetworkStateManager", "stop")
                            manager.isStarted = false
                            // ConnectivityManager.unregisterNetworkCallback throws if the callback
                            // is not registered, for example on a stop with no earlier start.
                            // Swallowing the exception lets the job cancel and flag reset below
                            // still run.
                            try {
                                manager.connectivityManager.unregisterNetworkCallback(manager.callback)
                            }
                            catch (ignored: Exception) {
                            }

                            // Cancels the monitor job and clears both stateJob and checking, so
                            // the state matches a never-started manager.
                            val monitorJob = (manager.stateJob)
                            monitorJob?.cancel(null)
                            manager.stateJob = null
                            manager.checking = false
                            // An update task is launched on stop only when the background service
                            // is not running and the update session's installStatus value equals
                            // 3. Otherwise nothing else happens.
                            if (!BaseService.isServiceRunning) {
                                val updateManager = receiver.sessionHelper
                                if ((updateManager.installStatus.value as Number).toInt() == 3) {
                                    CoroutineLauncher.launch(receiver.appScope, null, null, AppUpdateTask(receiver, null, 0), 3)
                                }
                            }
                        }
                        else -> {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }
            }
            18 -> {
                // Case 18: when the update activity becomes visible, it starts a store update
                // check in its own scope. When it becomes hidden, nothing happens.
                val isVisible = p1 as Boolean
                run {
                    val receiver = receiver as StoreAppUpdateActivity
                    if (isVisible) receiver.activityScope.launch { StoreUpdateCheck(1, receiver).invoke() }
                }
            }
            17 -> {
                // Case 17 only checks that the timer event is a tick or a state event and does
                // nothing else. Any other TimerEvent subtype throws.
                val event = p1 as TimerEvent
                when (event) {
                    is TimerTick -> { }
                    is StateEvent -> { }
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
            16 -> {
                // Case 16 updates the status notice overlay only for FixedPriceUpdate events. It
                // does nothing if the event is another type or the overlay is null.
                val event = p1 as QuanetroEvent
                run {
                    val controller = receiver as StatusNoticeController
                    if (event is FixedPriceUpdate) {

                        controller.noticeOverlay?.let { holder ->
                            val difference = event.seconds.toLong()
                            val amount = event.value
                            when {
                                // The sign of seconds picks the wording and colour. For example,
                                // -30 shows the penalty hint with the normal colour, while 0 or 45
                                // shows the compensation hint with the warning colour.
                                difference < 0L -> {
                                    holder.hintText?.setText(R.string.fixed_price_penalty)
                                    holder.minutesText?.setTextColor(holder.colorNormal)
                                }
                                else -> {
                                    holder.hintText?.setText(R.string.fixed_price_compensation)
                                    holder.minutesText?.setTextColor(holder.colorWarning)
                                }
                            }
                            holder.minutesText?.text = android.support.v4.media.session.b_2.u(difference)
                            // The amount is printed without a leading sign, because the hint text
                            // already tells penalty from compensation.
                            holder.secondsText?.text = PriceFormatter2(amount).apply {  includeSign = false }.format()
                        }
                    }
                }
            }
            15 -> return handleApWindowEvent(p1, p2)
            14 -> {
                // Case 15 goes to handleApWindowEvent. Case 14 resends the messaging token only
                // when the app enters the FOREGROUND state, and ignores every other state.
                val state = p1 as AppState
                run {
                    val app = receiver as MessagingProcessor
                    if (state === AppState.FOREGROUND) {
                        app.sendTokenImp()
                    }
                }
            }
            13 -> {
                // Case 13 tracks location-provider availability. Losing it switches the work
                // status to NO_COORDINATES and publishes it at once.
                val state = p1 as LocationAvailability
                if (!state.available) {
                    WorkStatusManager.setStatus(DriverStatus.NO_COORDINATES)
                    WorkStatusManager.update()
                }
                // Periods with disabled location providers are kept in preferences
                if (state.available) {
                    // A disabledSince value of -1 means no disabled period is open, so an
                    // available event with the sentinel changes nothing.
                    if (LocationProviderStats.disabledSince != -1L) {
                        // Uses the network time clock on API 33 and newer and TrueTimeClock
                        // otherwise. currentNetworkTimeClock throws when no network time is known,
                        // so the catch falls back to TrueTimeClock.
                        val now = try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                SystemClock.currentNetworkTimeClock().millis()
                            } else {
                                TrueTimeClock.currentTimeMillis()
                            }
                        }
                        catch (ignored: Throwable) {
                            TrueTimeClock.currentTimeMillis()
                        }
                        // Old periods are pruned by TimestampCutoff against now minus the
                        // retention window. For example, now = 1,000,000 and retentionMillis =
                        // 600,000 give a cutoff of 400,000.
                        val cutoff = now - LocationProviderStats.retentionMillis
                        val periods = LocationProviderStats.periods
                        periods.removeAll(TimestampCutoff(cutoff, 5))
                        // Closes the open period as the pair (disabledSince, enabledAt) and
                        // appends it after pruning.
                        val disabledSince = LocationProviderStats.disabledSince
                        val enabledAt = try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                SystemClock.currentNetworkTimeClock().millis()
                            } else {
                                TrueTimeClock.currentTimeMillis()
                            }
                        }
                        catch (ignored: Throwable) {
                            TrueTimeClock.currentTimeMillis()
                        }
                        periods.add(Pair(disabledSince, enabledAt))
                        // Persists every kept period as one string, each formatted by
                        // PeriodFormatter and joined with ';'.
                        Preferences.setString("TEMP_LOCATION_STAT_PROVIDERS_MAP", periods.joinToString(";", transform = PeriodFormatter(8)))
                        if (LocationProviderStats.disabledSince != -1L) {
                            LocationProviderStats.disabledSince = -1L
                            // Resets the sentinel in memory and in preferences, so a restart does
                            // not reopen the period that was just closed.
                            Preferences.setLong(LocationProviderStats.disabledSince, "TEMP_LOCATION_STAT_PROVIDERS_DIS_TIMESTAMP")
                        }
                    }
                }
                else if (LocationProviderStats.disabledSince == -1L) {
                    // Provider lost with no open period: records the start once. Later unavailable
                    // events see a start that is not -1 and keep the original start time.
                    val millis = try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            SystemClock.currentNetworkTimeClock().millis()
                        } else {
                            TrueTimeClock.currentTimeMillis()
                        }
                    }
                    catch (ignored: Throwable) {
                        TrueTimeClock.currentTimeMillis()
                    }
                    if (LocationProviderStats.disabledSince != millis) {
                        LocationProviderStats.disabledSince = millis
                        Preferences.setLong(LocationProviderStats.disabledSince, "TEMP_LOCATION_STAT_PROVIDERS_DIS_TIMESTAMP")
                    }
                }
            }
            12 -> {
                // Case 12 launches a service task only for STARTED. ACTIVE and STOPPED are no-ops,
                // and any other value throws.
                val state = p1 as ConnectionState
                run {
                    val receiver = receiver as BaseService
                    when (state) {
                        ConnectionState.ACTIVE, ConnectionState.STOPPED -> {}
                        ConnectionState.STARTED -> CoroutineLauncher.launch(receiver.serviceScope, null, null, SuspendTask(receiver,  null, 19), 3)
                        else -> {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }
            }
            11 -> {
                run {
                    val receiver = receiver as BaseService
                    // Case 11 ignores its arguments and rebuilds the service's foreground
                    // notification.
                    receiver.startForegroundNotification()
                }
            }
            10 -> {
                val status = p1 as DriverStatus
                run {
                    val receiver = receiver as BaseService
                    // Case 10 logs the new work status and hands it to a service coroutine task.
                    // The status change itself happens inside that task.
                    AppUtils.log("BaseService", "onWorkStatusChanged $status")
                    CoroutineLauncher.launch(receiver.serviceScope, null, null, SuspendTask(receiver, status, null, 22), 3)
                }
            }
            9 -> {
                val orderIdValue = p1 as Number
                run {
                    val receiver = receiver as BaseService
                    // Case 9 opens the order rating dialog for the given order id, but only when
                    // client rating is enabled in the current settings.
                    val orderId = orderIdValue.toLong()
                    if (receiver.pultSettings.getSettingsOrDefault().clientRatingEnabled) {
                        // The Intent is started from the service context, and Android requires
                        // FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
                        // activity.
                        val intent = Intent(receiver, DialogWrapper::class.java)
                            .putExtra("EXTRA_TYPE", "TYPE_RATE_ORDER")
                            .putExtra("EXTRA_ORDER_ID_LONG", orderId)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        receiver.startActivity(intent)
                    }
                }
            }
            8 -> {
                val event = p1 as ClientEvent
                run {
                    val service = receiver as BaseService
                    // Case 8 forwards a client event to a coroutine task in the service scope
                    // without inspecting it.
                    CoroutineLauncher.launch(service.serviceScope, null, null, SuspendTask(event, service, null, 20), 3)
                }
            }
            7 -> {
                // Case 7 handles order-pool responses. Only OrdersLoaded responses are processed,
                // and every other response type is ignored.
                val response = p1 as OrdersResponse
                run {
                    val receiver = receiver as BaseService
                    if (response is OrdersLoaded) {
                        val source = response.tag
                        // Accepts orders tagged for BaseService, or tagged for ILSOrdersLayer
                        // while that loader is enabled. An ILSOrdersLayer tag with the loader
                        // disabled is dropped.
                        val isAccepted = (source === OrdersSource.BaseService) || (source === OrdersSource.ILSOrdersLayer && receiver.poolILSOrdersLoader.isEnabled())
                        if (isAccepted) {
                            val service = receiver
                            if (service.canLoadIlsOrders()) {
                                // lastIlsRequestTime is updated on every accepted response that
                                // passes canLoadIlsOrders, even when no orders are left after
                                // filtering.
                                service.lastIlsRequestTime = System.currentTimeMillis()
                                val ordersLayer = service.poolILSOrdersLoader
                                // Takes a snapshot of the hidden ids under the same lock other
                                // users of hidden_orders hold, then filters outside the lock.
                                val hiddenOrders = synchronized(ordersLayer.hidden_orders) {
                                    ordersLayer.hidden_orders.toSet()
                                }
                                val orders = ArrayList<Order>()
                                // Non-Order items are dropped in both branches. For example, 5
                                // orders with one hidden id leave 4, and the log shows "4 order(s)
                                // (5 total)".
                                if (hiddenOrders.isNotEmpty()) {
                                    orders.addAll(response.orders.filterIsInstance<Order>().filter {
                                        !hiddenOrders.contains(it.orderId)
                                    })
                                }
                                else {
                                    orders.addAll(response.orders.filterIsInstance<Order>())
                                }

                                AppUtils.log("BaseService", "load ils orders response, ${orders.size} order(s) (${response.orders.size} total)")
                                // lastIlsOrdersTime is updated and the processing task is launched
                                // only when at least one order remains.
                                if (orders.isNotEmpty()) {
                                    service.lastIlsOrdersTime = System.currentTimeMillis()
                                    CoroutineLauncher.launch(service.serviceScope, null, null, SuspendTask(service,  orders, null, 21), 3)
                                }
                            }
                        }
                    }
                }
            }
            6 -> {
                // Case 6: a timer state change always refreshes the foreground notification. Ticks
                // are throttled below.
                val event = p1 as TimerEvent
                run {
                    val service = receiver as BaseService
                    when (event) {
                        is StateEvent -> service.startForegroundNotification()
                        is TimerTick -> {
                            // A tick refreshes the notification only while the cargo timer is
                            // RUNNING or ON_PAUSE, only on a multiple of 5 seconds, and only once
                            // per second value. For example, ticks 10, 10, 11 and 15 refresh at 10
                            // and at 15.
                            if (service.lastRunningSeconds != event.seconds) {
                                val timerState = service.gruzOrderTimerHelper.state
                                if ((timerState === TimerState.RUNNING || timerState === TimerState.ON_PAUSE) && event.seconds % 5 == 0L) {
                                    service.lastRunningSeconds = event.seconds
                                    service.startForegroundNotification()
                                }
                            }
                        }
                        else -> {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }
            }
            5 -> {
                // Case 5 reacts to settings updates. Other SettingsEvent types are ignored.
                val event = p1 as SettingsEvent
                run {
                    val service = receiver as BaseService
                    if (event is SettingsUpdate) {
                        val time = (event.time)
                        val code = event.code
                        // Refreshes when the time moved by 10 or more, in either direction, or the
                        // code changed. For example, last (100, A): (105, A) is skipped, while
                        // (110, A) or (105, B) refreshes.
                        if (Math.abs(time - service.lastSettingsTime) >= 10L || service.lastSettingsCode != code) {
                            service.lastSettingsTime = time
                            service.lastSettingsCode = code
                            service.startForegroundNotification()
                        }
                        // The overlay notice update is posted to the controller's handler for
                        // every SettingsUpdate, regardless of the throttle above.
                        val noticeController = service.overlayViewsController
                        noticeController.handler.post(NoticeUpdateRunnable(code, 3, noticeController))
                    }
                }
            }
            4 -> {
                // Case 4 handles mock location. Enabling it forces ENABLED_MOCK_LOCATION.
                // Disabling it restores lastStatus only if the current status is still
                // ENABLED_MOCK_LOCATION, so any status set in between is kept.
                val isEnabledMockLocation = p1 as Boolean
                if (isEnabledMockLocation) {
                    WorkStatusManager.setStatus(DriverStatus.ENABLED_MOCK_LOCATION)
                }
                else if (WorkStatusManager.currentStatus() === DriverStatus.ENABLED_MOCK_LOCATION) {
                    WorkStatusManager.setStatus(WorkStatusManager.lastStatus)
                }
            }
            3 -> {
                // Case 3 runs on each location fix and performs four independent checks in order:
                // visited route points, the trip meter start location, cargo arrival, and the taxi
                // thank-you sound, followed by stay-point departures.
                val location = p1 as Location
                run {
                    val service = receiver as BaseService
                    // The value 1 stored in the per-order flags marks the thank-you sound as done
                    // for that order. Null or any other value leaves it pending.
                    val played = 1.toByte()
                    val lastLatLng = service.curPoint
                    // Keeps a copy of the old current point as prevPoint before curPoint is
                    // replaced from the new fix.
                    service.prevPoint = lastLatLng?.copy()
                    service.curPoint = com.bumptech.glide.d_2.F(location)

                    val lastKnownLocation = LocationTracker.lastLocation
                    // Route-point checks use LocationTracker.lastLocation, not the Location passed
                    // in. They are skipped while that tracker has no location.
                    val currentLatLng = if (lastKnownLocation != null) AppUtils.toPoint(lastKnownLocation, -1) else null
                    if (currentLatLng != null) {
                        // Route points are rechecked only after moving more than 25 m or after 15 s
                        val checkedLatLng = OrderPointCache.currentLocation
                        val recentlyChecked = checkedLatLng != null &&
                            !(DistanceCalculator.distanceMeters(currentLatLng.latitude, currentLatLng.longitude, checkedLatLng.latitude, checkedLatLng.longitude) > 25.0f) &&
                            Math.abs(System.currentTimeMillis() - OrderPointCache.lastCheckTime) <= TimeUnit.SECONDS.toMillis(15L)
                        if (!recentlyChecked) {
                            // Records where and when this check ran, which drives the 25 m / 15 s
                            // throttle on the next fix.
                            OrderPointCache.currentLocation = currentLatLng
                            OrderPointCache.lastCheckTime = System.currentTimeMillis()
                            val order = service.executingOrdersHelper.currentOrder()
                            if (order != null) {
                                val orderId = order.orderId
                                val visitedPoints = OrderPointCache.pointsByOrder
                                // Visited points for an order are loaded from storage once and
                                // then cached in pointsByOrder.
                                if (!visitedPoints.containsKey(orderId)) {
                                    visitedPoints[orderId] = OrderPointCache.restorePoints(orderId)
                                }
                                val visited = visitedPoints[orderId]
                                (order.addresses as List<AddressEntity>).forEachIndexed { index, point ->
                                    val hasCoordinates = point.hasLocation()
                                    val pointLatLng = point.location
                                    if (hasCoordinates) {
                                        val distanceKm = DistanceCalculator.distanceMeters(currentLatLng.latitude, currentLatLng.longitude, pointLatLng.latitude, pointLatLng.longitude) / 1000.0
                                        // The arrival radius is 0.35 km for cargo and tow-truck
                                        // categories and 0.2 km otherwise. For example, a point
                                        // 0.3 km away counts only for cargo or tow trucks.
                                        val pointAppType = Preferences.getString("APP_TYPE", "UNKNOWN")
                                        // Cargo and tow truck apps use a wider arrival radius
                                        if (distanceKm <= (if (AppType.fromName(AppType.UNKNOWN, pointAppType).category == AppCategory.GRUZ || Checks.isAnyOf(AppType.fromName(AppType.UNKNOWN,
                                                        Preferences.getString("APP_TYPE", "UNKNOWN")).category,
                                                        arrayOf(AppCategory.TOW_TRUCK_GRUZ, AppCategory.TOW_TRUCK_TAXI))) 0.35 else 0.2)) {
                                            // Points must be reached in route order. Point 0 is
                                            // stored whenever it is in range. Point n is stored
                                            // only if the cached list is non-empty and point n-1
                                            // is already stored, so reaching point 2 before point
                                            // 1 records nothing.
                                            if (index > 0) {
                                                if (visited != null && !visited.isEmpty() && OrderPointCache.hasPoint(index - 1, orderId)) {
                                                    OrderPointCache.storePoint(orderId, index, pointLatLng)
                                                }
                                            } else {
                                                OrderPointCache.storePoint(orderId, index, pointLatLng)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    val quanetro = service.priteNiaHelper
                    val quanetroTracker = quanetro.gpsLocationProvider
                    // Captures the trip meter's start location once, while the meter is enabled
                    // and has no location yet. In BEFORE_IN_CAR this happens only when waiting
                    // time is above zero. In IN_TRANSIT it happens on the first fix.
                    if (quanetro.enabled && quanetro.lastLocation == null) {
                        val phase = quanetro.state
                        if (phase == TripPhase.BEFORE_IN_CAR) {
                            if (quanetro.getWaitingTime() > 0L) {
                                val trackedLocation = quanetroTracker.getLastKnownLocation()
                                // Stores a copy made with the Location copy constructor, so later
                                // changes to the tracker's object do not move the stored point.
                                quanetro.lastLocation = if (trackedLocation != null) Location(trackedLocation) else null
                            }
                        } else if (phase == TripPhase.IN_TRANSIT) {
                            val trackedLocation = quanetroTracker.getLastKnownLocation()
                            quanetro.lastLocation = if (trackedLocation != null) Location(trackedLocation) else null
                        }
                    }

                    val controller = service.driverWorkController
                    val scope = controller.scope
                    val shiftSettings = controller.tempPrefs
                    val tracker = controller.gpsLocationProvider
                    val cargoAppType = Preferences.getString("APP_TYPE", "UNKNOWN")
                    // Cargo apps report arrival at a loading point at most every 30 s, checking every 5 s
                    if ((AppType.fromName(AppType.UNKNOWN, cargoAppType).category == AppCategory.GRUZ || Checks.isAnyOf(AppType.fromName(AppType.UNKNOWN,
                                    Preferences.getString("APP_TYPE", "UNKNOWN")).category,
                                    arrayOf(AppCategory.TOW_TRUCK_GRUZ, AppCategory.TOW_TRUCK_TAXI)))
                            && (Math.abs(System.currentTimeMillis() - controller.lastCheckTime) > 5000L
                            && Math.abs(System.currentTimeMillis() - controller.lastUpdateTime) > 30000L)) {
                        // lastCheckTime is set before the match test, so the 5 s spacing applies
                        // even when no point is near. lastUpdateTime changes only on a match,
                        // which blocks further reports for 30 s.
                        controller.lastCheckTime = System.currentTimeMillis()
                        val trackedLocation = tracker.lastLocation()
                        val trackedLatLng = if (trackedLocation != null) com.bumptech.glide.d_2.F(trackedLocation) else null
                        if (trackedLatLng != null) {
                            // A report fires when any cargo point lies within 0.2 km of the
                            // tracker's last location. The action is posted to the main handler.
                            if (CargoPoints.points.any {
                                        DistanceCalculator.distanceMeters(trackedLatLng.latitude, trackedLatLng.longitude, it.latitude, it.longitude) / 1000.0 <= 0.2
                                    }) {
                                controller.lastUpdateTime = System.currentTimeMillis()
                                controller.mainHandler.post(ControllerAction(controller, 12))
                            }
                        }
                    }

                    val settingsProvider = controller.pultSettings
                    val taxiAppType = Preferences.getString("APP_TYPE", "UNKNOWN")
                    // Taxi apps play "thanks for order" once when approaching the last route point
                    if (AppType.fromName(AppType.UNKNOWN, taxiAppType).category == AppCategory.TAXI && WorkStatusManager.currentStatus() == DriverStatus.CLIENT_IN_CAR) {
                        val currentOrder = controller.executingOrdersHelper.currentOrder()
                        if (currentOrder != null) {
                            val points = currentOrder.addresses as List<AddressEntity>
                            val orderId = currentOrder.orderId
                            // The per-order flag is read from temporary shift preferences and
                            // survives across fixes, so the sound plays at most once per order.
                            val thanksFlag = shiftSettings.flags.findEntry(orderId, ByteOrNullParser) as Byte?
                            if (thanksFlag == null || thanksFlag.toInt() != 1) {
                                val lastPoint = points.lastOrNull()
                                val pointCount = points.size
                                val trackedLocation = tracker.lastLocation()
                                val lastThanksLocation = controller.lastLocation
                                if (lastPoint != null && lastPoint.hasLocation()) {
                                    // When the last point has no title, a resource string is used,
                                    // or a fixed literal if no context is available. The literal
                                    // is never null.
                                    var address = lastPoint.buildTitle(false)
                                    if (address == null) {
                                        val context = com.bumptech.glide.c_2.f()
                                        address = if (context != null) {
                                            context.getString(2131952076) ?: "\u041a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u044b \u0442\u043e\u0447\u043a\u0438"
                                        } else {
                                            "\u041a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u044b \u0442\u043e\u0447\u043a\u0438"
                                        }
                                    }
                                    val excludedAddress = controller.context.getString(2131951918)
                                    // If the last point's title contains the excluded resource
                                    // string, the order is marked as done without playing
                                    // anything.
                                    if (address.contains(excludedAddress)) {
                                        shiftSettings.flags.putEntry(orderId, played)
                                    } else if (trackedLocation != null) {
                                        val thanksJob = controller.locationJob
                                        // Requires no active thank-you job and a stored visit at
                                        // index pointCount - 2, the second-to-last point. For
                                        // example, with 3 points, index 1 must already be visited.
                                        if ((thanksJob == null || !thanksJob.isActive) && OrderPointCache.hasPoint(pointCount - 2, orderId)) {
                                            // Re-evaluates only after moving at least 25 m from
                                            // the location of the previous evaluation, or on the
                                            // first evaluation.
                                            if (lastThanksLocation == null || DistanceCalculator.distanceMeters(lastThanksLocation.latitude, lastThanksLocation.longitude,
                                                            trackedLocation.latitude, trackedLocation.longitude) >= 25.0f) {
                                                controller.lastLocation = trackedLocation
                                                // The zone is at least 100 m. For example, a setting
                                                // of 60 gives 100, and 150 stays 150.
                                                val radius = Math.max(settingsProvider.getSettingsOrDefault().soundThankForOrderZoneMeters, 100)
                                                val distance = DistanceCalculator.distanceTo(trackedLocation, lastPoint.location)
                                                // In router mode, a job is launched once within
                                                // twice the zone and decides about the sound itself.
                                                // For example, with a 100 m zone this happens under
                                                // 200 m. Otherwise the sound plays directly within
                                                // the zone, and the flag is set first.
                                                if (settingsProvider.getSettingsOrDefault().soundThankForOrderByRouter) {
                                                    if (distance < radius * 2) {
                                                        controller.locationJob = CoroutineLauncher.launch(scope, null, null,
                                                                ActionLambda(controller, trackedLocation, lastPoint, radius, currentOrder), 3)
                                                    }
                                                } else if (distance <= radius) {
                                                    AppUtils.log("DWC", "thanks_for_order play")
                                                    shiftSettings.flags.putEntry(orderId, played)
                                                    SoundPlayer.play(AnalyticsEvent.THANKS_FOR_ORDER)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Stay points left by more than 50 m are reported with the time spent there
                    val stayPoints = controller.arrivedOrders
                    // Stay points are checked against the tracker's last location and skipped when
                    // it is null.
                    val stayLocation = tracker.lastLocation()
                    if (stayLocation != null) {
                        val stayLatLng = com.bumptech.glide.d_2.F(stayLocation)
                        val leftPoints = HashSet<Long>()
                        for (entry in stayPoints.entries) {
                            val pointLatLng = entry.value.where_receive
                            // 0.05 km is 50 m. The elapsed seconds are now minus
                            // entry.value.orderId, divided by 1000. For example, 90,000 ms gives
                            // 90 s.
                            if (DistanceCalculator.distanceMeters(pointLatLng.latitude, pointLatLng.longitude, stayLatLng.latitude, stayLatLng.longitude) / 1000.0 > 0.05) {
                                val seconds = (System.currentTimeMillis() - entry.value.orderId) / 1000
                                // Keys are collected during the loop and removed afterwards,
                                // because removing from the map while iterating its entries would
                                // break the iteration.
                                leftPoints.add(entry.key)
                                scope.launch { OrderTimerAction(controller, seconds, entry, 0)(this) }
                            }
                        }
                        if (leftPoints.isNotEmpty()) {
                            for (pointId in leftPoints) {
                                stayPoints.remove(pointId)
                            }
                        }
                    }
                }
            }
            2 -> {
                // Case 2 handles pool results in the pre-order presenter. Any other PoolResult
                // subtype throws.
                val result = p1 as PoolResult
                run {
                    val receiver = receiver as LorvoDexPresenter
                    when (result) {
                        is BlockReasonResult -> {
                            val message = (result.reason)
                            // A block reason empties the order list and shows the reason text in
                            // the view.
                            receiver.onOrdersLoaded(emptyList())
                            receiver.viewState.showDetails(message)
                        }
                        is TaggedOrdersResult -> {
                            val sortMode = receiver.filter
                            // With distance sorting, filters are re-applied so the new orders are
                            // re-sorted. In any other mode the list is only refreshed once.
                            if (sortMode === SortMode.BY_DISTANCE) {
                                receiver.applyFilters()
                            }
                            else {
                                receiver.viewState.refreshListOnce()
                            }
                        }
                        is ResultRefresh -> {
                            // A refresh request reloads pre-orders, passing false for both flags.
                            receiver.loadPreOrders(false, false)
                        }
                        else -> {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }
            }
            1 -> {
                val event = p1 as OrderEvent
                run {
                    val presenter = receiver as LorvoDexPresenter
                    // Case 1 forwards an order event to a pool task in the presenter scope.
                    CoroutineLauncher.launch(presenter.presenterScope, null, null, PoolEventTask(event, presenter, null), 3)
                }
            }
            0 -> {
                // Case 0 reloads open orders only when the new status is in the free-for-orders
                // set and WorkStatusManager.lastStatus is outside it. For example, CLIENT_IN_CAR
                // to SELECTION_ORDER reloads, while CONDITIONALLY_FREE to ONLY_CASH does not.
                val status = p1 as DriverStatus
                val presenter = receiver as PoolOpenPresenter
                if (status === DriverStatus.SELECTION_ORDER || status === DriverStatus.CONDITIONALLY_FREE || status === DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE || status === DriverStatus.ONLY_CASH || status === DriverStatus.ONLY_NON_CASH) {
                    val lastStatus = WorkStatusManager.lastStatus
                    if (lastStatus !== DriverStatus.SELECTION_ORDER && lastStatus !== DriverStatus.CONDITIONALLY_FREE && lastStatus !== DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE && lastStatus !== DriverStatus.ONLY_CASH && lastStatus !== DriverStatus.ONLY_NON_CASH) {
                        presenter.loadOpenOrders()
                    }
                }
            }
            else -> {
                val workStatus = p1 as DriverStatus
                val dialogWrapper = receiver as DialogWrapper
                // Branches by the status ordinal: 31 or 34 closes the arrived dialog, 35 closes
                // the client-in-car dialog, and any other ordinal closes the offer-to-close-order
                // dialog unless the status is CLIENT_IN_CAR.
                when (workStatus.ordinal) {
                    31, 34 -> {
                        val orderDialog = dialogWrapper.setArrivedDialog
                        // Each dialog is dismissed only if it exists and is currently showing. A
                        // missing dialog is a no-op.
                        if (orderDialog != null && orderDialog.isShowing()) {
                            dialogWrapper.setArrivedDialog?.dismiss()
                        }
                    }
                    35 -> {
                        val infoDialog = dialogWrapper.setClientInCarDialog
                        if (infoDialog != null) {
                            if (infoDialog.isShowing()) {
                                dialogWrapper.setClientInCarDialog?.dismiss()
                            }
                        }
                    }
                    else -> {
                        val clientInCarDialog = dialogWrapper.offerCloseOrderDialog
                        if (clientInCarDialog != null) {
                            if (clientInCarDialog.isShowing() && workStatus !== DriverStatus.CLIENT_IN_CAR) {
                                dialogWrapper.offerCloseOrderDialog?.dismiss()
                            }
                        }
                    }
                }
            }
        }
        // Shared exit for every inline case. None of them produces a value.
        return Unit
    }

    /**
     * Tracks which client overlay windows are shown. Both updates to ordersMap hold the map's own
     * lock, so they do not interleave with other code that locks the map. A Shown event for an id
     * not in the map is ignored, and a Closed event drops the entry entirely.
     */
    private fun handleApWindowEvent(
        p1: Any?,
        p2: Any?
    ): Any {
        val event = p1 as ClientEvent
        val receiver = receiver as ApWindowController
        when (event) {
            is ClientEvent.Shown -> {
                AppUtils.log("APWindowController", "onApWindowShown ${event.id}")
                synchronized(receiver.ordersMap) {
                    receiver.ordersMap[event.id]?.isShown = true
                }
            }
            is ClientEvent.Closed -> {
                AppUtils.log("APWindowController", "onApWindowClosed ${event.id}")
                synchronized(receiver.ordersMap) {
                    receiver.ordersMap.remove(event.id)
                    AppUtils.log("APWindowController", "remove ${event.id}")
                }
            }
        }
        return Unit
    }

    /**
     * Handles an incoming push. A data push runs its "command" value through optional decoding,
     * double URL decoding and device-specific command parsing, then falls back to JSON
     * notification fields. A notification push shows its body directly, or runs its data through
     * the same command pipeline when the body is empty. Any other PushMessage type throws.
     */
    private fun handlePushMessage(
        p1: Any?,
        p2: Any?
    ): Any {
        val message = p1 as PushMessage
        val receiver = receiver as MessagingProcessor
        val commandHandler = receiver.commandHandler
        val context = receiver.context
        when (message) {
            is PushData -> {
                AppUtils.log("MessagingProcessor", "Received data push, $message")
                var command = message.data.get("command")
                // A missing or empty command does nothing beyond the log line.
                if (command != null && command.isNotEmpty()) {
                    try {
                        // If decodeText fails, the raw command is kept and still goes through URL
                        // decoding.
                        command = CryptoUtils.decodeText(command)
                    }
                    catch (ignored: Throwable) {
                    }
                    var decodedCommand: String
                    try {
                        // Decodes twice. For example, "%2520" becomes "%20" after the first pass
                        // and a space after the second. A decoding failure drops the push
                        // silently.
                        decodedCommand = URLDecoder.decode(URLDecoder.decode(command, "UTF-8"), "UTF-8")
                    }
                    catch (ignored: Throwable) {
                        return Unit
                    }
                    // A command parsed for this device's udid goes to the command handler, and
                    // nothing else is done with it.
                    val parsedCommand = DensityUtil.parseMessage(decodedCommand, null, DeviceId.udid)
                    if (parsedCommand != null) {
                        commandHandler.handle(context, parsedCommand)
                    }
                    else {
                        var commandObject: JSONObject
                        try {
                            // Text that is neither a device command nor valid JSON is dropped.
                            commandObject = JSONObject(decodedCommand)
                        }
                        catch (ignored: Throwable) {
                            return Unit
                        }
                        // A missing "tp" defaults to 0 and is mapped by typeFromCode.
                        val pushType = PushType.typeFromCode(commandObject.optInt("tp", 0))
                        // A non-empty title is URI-decoded, and an empty title becomes null. The
                        // text is decoded the same way but stays an empty string when missing.
                        val title = commandObject.optString("title").let { if (it.length == 0) it else Uri.decode(it) ?: it }.let { if (it.length > 0) it else null }
                        val text = commandObject.optString("text").let { if (it.length == 0) it else Uri.decode(it) ?: it }
                        val img1 = commandObject.optString("img1")
                        val img2 = commandObject.optString("img2")
                        // Chat pushes become a chat-message notification built from "i", "io" and
                        // "t". A "t" of 0, 1 or 2 picks text, image or location, and any other
                        // value falls back to TEXT.
                        if (pushType === PushType.CHAT_CLIENT_MESSAGE || pushType === PushType.CHAT_LOGIST_MESSAGE) {
                            val id = commandObject.optLong("i", 0L)
                            val io = commandObject.optLong("io", 0L)
                            val contentType = when (commandObject.optInt("t", 0)) {
                                0 -> ContentType.TEXT
                                1 -> ContentType.IMAGE
                                2 -> ContentType.LOCATION
                                else -> ContentType.TEXT
                            }
                            val chatType = if (pushType === PushType.CHAT_CLIENT_MESSAGE) ChatType.CLIENT else ChatType.LOGIST
                            NotificationHelper.notifyChatMessages(context, listOf(ChatMessage(null, pushType, id, text, contentType, chatType, io)))
                        }
                        else if (text.length > 0)
                            receiver.showNotification(pushType, title, text, if (img1.length == 0) null else img1, if (img2.length == 0) null else img2)
                    }
                }
            }
            is NotificationData -> {
                AppUtils.log("MessagingProcessor", "Received notification push $message")
                val body = message.body
                val data = message.data
                // A non-empty body is shown as a SIMPLE notification with the image URI as a
                // string. The data map is used only when the body is null or empty.
                if (body != null && body.isNotEmpty()) {
                    receiver.showNotification(PushType.SIMPLE, message.title, body, message.imageUri?.toString(), null)
                }
                else if (data.isNotEmpty()) {

                    // Runs the same command pipeline as the data push above: decodeText, double
                    // URL decoding, device command parsing, then the JSON fallback.
                    var command = data["command"]
                    if (command != null && command.isNotEmpty()) {
                        try {
                            command = CryptoUtils.decodeText(command)
                        }
                        catch (ignored: Throwable) {
                        }
                        var decodedCommand: String
                        try {
                            decodedCommand = URLDecoder.decode(URLDecoder.decode(command, "UTF-8"), "UTF-8")
                        }
                        catch (ignored: Throwable) {
                            // As above, a URL decoding failure drops the push without a
                            // notification.
                            return Unit
                        }
                        val parsedCommand = DensityUtil.parseMessage(decodedCommand, null, DeviceId.udid)
                        if (parsedCommand != null) {
                            commandHandler.handle(context, parsedCommand)
                        }
                        else {
                            var commandObject: JSONObject
                            try {
                                commandObject = JSONObject(decodedCommand)
                            }
                            catch (ignored: Throwable) {
                                // JSON that fails to parse is dropped here as well.
                                return Unit
                            }
                            val pushType = PushType.typeFromCode(commandObject.optInt("tp", 0))
                            val title = commandObject.optString("title").let { if (it.length == 0) it else Uri.decode(it) ?: it }.let { if (it.length > 0) it else null }
                            val text = commandObject.optString("text").let { if (it.length == 0) it else Uri.decode(it) ?: it }
                            val img1 = commandObject.optString("img1")
                            val img2 = commandObject.optString("img2")
                            // Chat types map to a chat notification exactly as in the data push
                            // branch.
                            if (pushType === PushType.CHAT_CLIENT_MESSAGE || pushType === PushType.CHAT_LOGIST_MESSAGE) {
                                val id = commandObject.optLong("i", 0L)
                                val io = commandObject.optLong("io", 0L)
                                val contentType = when (commandObject.optInt("t", 0)) {
                                    0 -> ContentType.TEXT
                                    1 -> ContentType.IMAGE
                                    2 -> ContentType.LOCATION
                                    else -> ContentType.TEXT
                                }
                                val chatType = if (pushType === PushType.CHAT_CLIENT_MESSAGE) ChatType.CLIENT else ChatType.LOGIST
                                NotificationHelper.notifyChatMessages(context, listOf(ChatMessage(null, pushType, id, text, contentType, chatType, io)))
                            }
                            else if (text.length > 0)
                                // Non-chat types need non-empty text, and empty image fields
                                // become null.
                                receiver.showNotification(pushType, title, text, if (img1.length == 0) null else img1, if (img2.length == 0) null else img2)
                        }
                    }
                }
            }
            else -> {
                // PushMessage subtypes other than PushData and NotificationData are not expected
                // here and raise NoWhenBranchMatchedException.
                throw NoWhenBranchMatchedException()
            }
        }
        // The helper always returns Unit, which invoke passes straight back to its caller.
        return Unit
    }
}
