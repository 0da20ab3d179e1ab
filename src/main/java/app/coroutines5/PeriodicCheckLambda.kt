/*
 * Runs one tick of a service's fast periodic check. It stamps the tick, stops the service when not
 * registered, then on the service's background context starts a pre-order time sync, shows or
 * dismisses four floating overlays, and moves the driver status into or out of the no-connection,
 * no-coordinates and mock-location states. Each of those states records a flag on the service so
 * the previous status is restored once its cause clears. Back on the caller's context it decides
 * whether to launch a location send from elapsed time, movement, status and device checks, then
 * restarts the slow timer when it looks stalled.
 */
package app.coroutines5

import android.content.Context
import app.geo.DistanceCalculator
import app.connectivity.AppUpdateManagerHolder
import app.orders.ObserverSingletonAlt
import app.orders.TimeSyncLambda
import app.overlay.views.AppShortcutView
import app.overlay.views.PriteNiaView
import app.overlay.views.QuanetroView
import app.overlay.views.TimeToOrderView
import app.di3.DeviceUtils
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.settings2.FeatureState
import app.settings2.DriverStatePublisher
import app.status.DriverStatus
import app.util4.ClipboardHelper as PermissionHelper
import app.utils.AppUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.service.BaseService
import ru.seltetia.android.pult.ui.activity.QuanetroActivity
import ru.seltetia.android.pult.ui.activity.QuanetroTicketActivity
import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity

/**
 * Holds only the service; everything read or written lives on the service or on shared singletons,
 * so ticks influence each other only through that state.
 */
class PeriodicCheckLambda(private val service: BaseService) {

    suspend operator fun invoke(timestamp: Long) {
        // Stamped first, so the tick is recorded even when the method returns early below.
        service.lastFastTimerTick.set(System.currentTimeMillis())

        // An unregistered install stops the service and runs none of the checks.
        if (!AppSettings.getBoolean("IS_REGISTERED", false)) {
            service.stopSelf()
            return
        }
        // Read once before the context switch, so the background block and the send step after it
        // both see the same value.
        val networkAvailable = AppUpdateManagerHolder.isReady(AppUpdateManagerHolder.getManager(service))
        // Set by any fault branch inside the block; once true it suppresses the location send
        // after the block.
        var serviceCondition = false
        // Suspends until the block finishes, so the send step sees the statuses and flags it sets.
        withContext(service.backgroundScope.coroutineContext) {
            if (WorkStatusManager.getStatus() == DriverStatus.NOT_ARRIVED) {
                val res = service.executingOrdersHelper
                val activeOrder = res.currentOrder
                val orderTicks = activeOrder?.date?.timeInMillis
                // Needs both an order date and registered callbacks; the sync runs on ioScope and
                // is not awaited by this tick.
                if (orderTicks != null && ObserverSingletonAlt.instance.hasCallbacks()) {
                    res.ioScope.launch {
                        TimeSyncLambda(orderTicks, 0).invoke(this)
                    }
                }
            }
            val trip = service.overlayViewsController
            val org2 = trip.quanetroHelper
            // payment is the overlay controller's Context and context is its executing orders
            // helper, despite the names.
            val payment: Context = trip.context
            val context = trip.executingOrdersHelper

            // Overlay errors are ignored so that the periodic check keeps running
            try {
                // The labeled run lets the keep-showing branch return before the dismiss at the
                // end; every other case falls through to dismiss.
                run timeToOrder@{
                    if (WorkStatusManager.getStatus() == DriverStatus.NOT_ARRIVED && context.hasCurrentOrder()) {
                        val fields = context.getActiveOrder()
                        if (fields == null || !fields.hasFlag()) {
                            // Created once and reused on later ticks.
                            if (trip.noticeLayout == null) {
                                trip.noticeLayout = TimeToOrderView(payment)
                            }
                            val layout = trip.noticeLayout
                            if (layout == null || !layout.isShowing()) {
                                trip.noticeLayout?.show()
                            }
                            return@timeToOrder
                        }
                    }
                    trip.noticeLayout?.dismiss()
                }
            } catch (e: Exception) {
            }
            try {
                // Paid waiting is hidden while the quanetro is calculating or the order details
                // or quanetro screen is in front.
                if (trip.priteNiaHelper.enabled && !org2.isCalculating() && !DetailsOrderActivity.isForeground && !QuanetroActivity.visible) {
                    // Created lazily on first need and reused afterwards.
                    if (trip.noticeOverlay == null) {
                        trip.noticeOverlay = PriteNiaView(payment)
                    }
                    trip.noticeOverlay?.show()
                } else {
                    trip.noticeOverlay?.dismiss()
                }
            } catch (e: Exception) {
            }
            try {
                // Checked on every tick, so the shortcut follows permission changes without a
                // restart.
                val overlayView = PermissionHelper.canDrawOverlays(payment)
                run shortcut@{
                    // The shortcut is considered only when its setting is on (default true) and
                    // canDrawOverlays returned true.
                    if (AppSettings.getBoolean("SETTINGS_APP_FLOATING_SHORTCUT_ENABLED", true) && overlayView) {
                        if (trip.noticeDialog == null) {
                            val view = AppShortcutView(
                                payment,
                                "IconAppShortcut",
                                R.layout.view_overlay_shortcut_floating
                            )
                            // The shortcut reopens at its last saved position, or at 50, 200 when
                            // none is stored.
                            view.posX = AppSettings.getInt("APP_SHORTCUT_VIEW_LAST_POS_X", 50)
                            view.posY = AppSettings.getInt("APP_SHORTCUT_VIEW_LAST_POS_Y", 200)
                            trip.noticeDialog = view
                        }
                        // The shortcut is shown only while no other overlay is visible
                        val timeToOrderView = trip.noticeLayout
                        if (timeToOrderView == null || !timeToOrderView.isShowing()) {
                            val priteNiaView = trip.noticeOverlay
                            if (priteNiaView == null || !priteNiaView.isShowing()) {
                                val shortcutView = trip.noticeDialog
                                if (shortcutView == null || !shortcutView.isShowing()) {
                                    trip.noticeDialog?.show()
                                }
                                // Skips the dismiss below, which would otherwise hide the shortcut
                                // just shown.
                                return@shortcut
                            }
                        }
                    }
                    // Reached when the shortcut is off, overlays cannot be drawn, or another overlay
                    // is showing.
                    val shortcutView = trip.noticeDialog
                    // Dismiss is called only when the shortcut is actually showing.
                    if (shortcutView != null && shortcutView.isShowing()) {
                        trip.noticeDialog?.dismiss()
                    }
                }
            } catch (e: Exception) {
            }
            try {
                // The floating quanetro appears only while calculating and none of the quanetro,
                // ticket or payment method screens is visible.
                if (org2.isCalculating() && !QuanetroActivity.visible && !QuanetroTicketActivity.visible && !OrderPaymentMethodActivity.started) {
                    if (trip.noticeAnimator == null) {
                        val view = QuanetroView(payment, "Quanetro", R.layout.view_quanetro_floating)
                        // Same saved-position scheme as the shortcut, under its own keys and with
                        // the same defaults.
                        view.posX = AppSettings.getInt("QUANETRO_VIEW_LAST_POS_X", 50)
                        view.posY = AppSettings.getInt("QUANETRO_VIEW_LAST_POS_Y", 200)
                        trip.noticeAnimator = view
                    }
                    trip.noticeAnimator?.show()
                } else {
                    trip.noticeAnimator?.dismiss()
                }
            } catch (e: Exception) {
            }
            // wasStarted marks that NO_CONNECTION was set here, and returning skips the GPS, mock
            // and reload checks for this tick.
            if (!networkAvailable) {
                WorkStatusManager.setStatus(DriverStatus.NO_CONNECTION)
                service.wasStarted = true
                serviceCondition = true
                return@withContext
            }
            // Restores the previous status only if the status is still NO_CONNECTION; if something
            // else changed it meanwhile, only the flag is cleared.
            if (service.wasStarted && WorkStatusManager.getStatus() == DriverStatus.NO_CONNECTION) {
                service.wasStarted = false
                WorkStatusManager.setStatus(WorkStatusManager.previousStatus)
            }
            // isPoolsPaused follows the same set-and-restore pattern as wasStarted, keyed to
            // NO_COORDINATES.
            if (!service.gpsLocationProvider.state.hasFix) {
                WorkStatusManager.setStatus(DriverStatus.NO_COORDINATES)
                service.isPoolsPaused = true
                serviceCondition = true
            } else if (service.isPoolsPaused && WorkStatusManager.getStatus() == DriverStatus.NO_COORDINATES) {
                service.isPoolsPaused = false
                WorkStatusManager.setStatus(WorkStatusManager.previousStatus)
            }
            // Runs after the fix check, so with no fix and a mock location the status ends this
            // tick as ENABLED_MOCK_LOCATION.
            if (service.gpsLocationProvider.isMock) {
                WorkStatusManager.setStatus(DriverStatus.ENABLED_MOCK_LOCATION)
                service.isLoadingOrders = true
                serviceCondition = true
            } else if (service.isLoadingOrders && WorkStatusManager.getStatus() == DriverStatus.ENABLED_MOCK_LOCATION) {
                service.isLoadingOrders = false
                WorkStatusManager.setStatus(WorkStatusManager.previousStatus)
            }
            val ddh = WorkStatusManager.getStatus()
            // With an order-related status but no current order, orders are reloaded at most once
            // per 5000 ms: a check at t=0 skips at t=4000 and reloads at t=5001.
            if ((ddh == DriverStatus.NOT_ARRIVED || ddh == DriverStatus.ARRIVED || ddh == DriverStatus.BY_ROUTE || ddh == DriverStatus.AT_UNLOADING || ddh == DriverStatus.CLIENT_NOTIFIED || ddh == DriverStatus.CLIENT_IN_CAR)
                && !service.executingOrdersHelper.hasCurrentOrder()
                && System.currentTimeMillis() - service.lastOrdersCheckTime > 5000L
            ) {
                service.lastOrdersCheckTime = System.currentTimeMillis()
                service.executingOrdersHelper.reloadOrders(anyway = true)
            }
        }
        // Without network the send step and the slow-timer watchdog are both skipped.
        if (!networkAvailable) {
            return
        }
        // Math.abs keeps the elapsed time positive if the clock moves backward.
        val lastLocationTime = Math.abs(System.currentTimeMillis() - service.lastLocationTime.get())
        if (!serviceCondition && lastLocationTime >= 1000L) {
            run send@{
                val prevPoint = service.prevPoint
                val curPoint = service.curPoint
                // Uses whatever DistanceCalculator.distance returns for the two points, or 0 when
                // either point is missing.
                val curSpeed = if (curPoint != null && prevPoint != null) {
                    DistanceCalculator.distance(curPoint, prevPoint)
                } else {
                    0.0f
                }
                val speedDiff = Math.abs(service.lastSpeed - curSpeed)
                // A sharp turn over a noticeable distance forces an immediate send
                var isNearBy = false
                // Fires for a change strictly between 45 and 150 with the points over 15 m apart;
                // for example, last 10 and current 70 gives a difference of 60, which is in range.
                if (prevPoint != null && curPoint != null && speedDiff > 45.0f && speedDiff < 150.0f) {
                    val metres = DistanceCalculator.metersBetween(prevPoint.xCoord, prevPoint.yCoord, curPoint.xCoord, curPoint.yCoord)
                    if (metres > 15.0f) {
                        isNearBy = true
                    }
                }
                // Updated whenever this block runs, even if the send is skipped further down.
                service.lastSpeed = curSpeed
                // Started also needs the current status to have held for at least 1000 ms, unless
                // the turn rule fired.
                val started = (WorkStatusManager.started && Math.abs(System.currentTimeMillis() - WorkStatusManager.statusSince) >= 1000L) || isNearBy
                // After a started send sets isSubscribed, the next send becomes due once 5000 ms
                // have passed.
                val subscribedDue = service.isSubscribed && lastLocationTime >= 5000L
                // The delay is in seconds, multiplied by 1000 below, and read under
                // WorkStatusManager's lock.
                val sendInterval = synchronized(WorkStatusManager) {
                    WorkStatusManager.delay
                }
                // With a 10 s interval, a send within 10000 ms is skipped unless started,
                // subscribedDue, or DriverStatePublisher is ENABLED with more than 5000 ms elapsed.
                if (lastLocationTime < sendInterval * 1000) {
                    if ((DriverStatePublisher.stateFlow.value != FeatureState.ENABLED || lastLocationTime <= 5000L) && !started && !subscribedDue) {
                        return@send
                    }
                }
                // For sends under 25000 ms with DriverStatePublisher not ENABLED, both points must exist
                // and be more than 20 m apart.
                if (!started && !subscribedDue && lastLocationTime <= 25000L) {
                    val status = WorkStatusManager.getStatus()
                    // The distance rule applies only outside the five order-selection statuses, or
                    // when AppUtils is enabled with counter at most 0 and storedTime unset or
                    // already passed.
                    if ((status != DriverStatus.SELECTION_ORDER && status != DriverStatus.CONDITIONALLY_FREE
                            && status != DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE && status != DriverStatus.ONLY_CASH
                            && status != DriverStatus.ONLY_NON_CASH)
                        || (AppUtils.enabled && AppUtils.counter <= 0 && (AppUtils.storedTime <= 0L || System.currentTimeMillis() > AppUtils.storedTime))
                    ) {
                        if (DriverStatePublisher.stateFlow.value != FeatureState.ENABLED) {
                            if (curPoint == null || prevPoint == null) {
                                return@send
                            }
                            if (!(DistanceCalculator.metersBetween(prevPoint.xCoord, prevPoint.yCoord, curPoint.xCoord, curPoint.yCoord) > 20.0f)) {
                                return@send
                            }
                        }
                    }
                }
                // On rooted devices or emulators only whitelisted drivers may send coordinates
                val isBlocked = if (DeviceUtils.getDebugMode() || DeviceUtils.isEmulatorDetected) {
                    val videoConfig = service.pultSettings.getSettingsOrDefault().appConfiguration
                    val driverId = AppSettings.getString("DRIVER_ID", "") ?: ""
                    // An empty driver id is never blocked; otherwise the id is blocked when it is
                    // absent from rootWhiteList and the check is not disabled.
                    driverId.length != 0 && !videoConfig.rootWhiteList.contains(driverId) && !service.pultSettings.getSettingsOrDefault().disableRootAndEmulatorCheck
                } else {
                    false
                }
                val job = service.ilsJobA
                // A new send starts only when no earlier send job is still active, so sends from
                // this tick never overlap.
                if ((job == null || !job.isActive) && !isBlocked) {
                    // Stamped at launch rather than at completion, so the next tick measures
                    // elapsed time from when this send began.
                    service.lastLocationTime.set(System.currentTimeMillis())
                    if (started) {
                        // A started send clears WorkStatusManager.started and sets up the 5000 ms
                        // subscribed follow-up.
                        service.isSubscribed = true
                        WorkStatusManager.started = false
                    } else {
                        // A regular send clears isSubscribed, so the 5000 ms follow-up happens
                        // only once after each started send.
                        service.isSubscribed = false
                    }
                    service.ilsJobA = service.serviceScope.launch {
                        service.sendLocation()
                    }
                }
            }
        }
        // Watchdog: if the slow timer has not ticked for 60000 ms, its job is cancelled and the
        // timer started again.
        if (Math.abs(System.currentTimeMillis() - service.lastSlowTimerTick.get()) >= 60000L) {
            service.slowTimerJob?.cancel()
            service.startSlowTimer()
            AppUtils.log("BaseService", "restart SUB TIMER")
        }
    }
}
