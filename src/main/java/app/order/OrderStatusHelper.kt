/*
 * Decides whether and how a driver's order status may change. handleStatusClick is the entry point
 * from the status button. It branches on the action's ordinal, and it may open a dialog or screen
 * and stop there, for example the address picker, the quanetro screen, the documents warning, the
 * logist-only close or the timer errors. Otherwise it calls getLocationRestrictionError and then
 * runStatusAction, which launches validateStatusChange on the main scope. validateStatusChange
 * checks the distance to the first address for ARRIVED and CLIENT_IN_CAR before asking
 * WorkRepository to change the status. getAvailableActions builds the button list from the current
 * DriverStatus ordinal, and the companion helpers read APP_TYPE from AppSettings on every call.
 */
package app.order

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import app.address2.AddressEntity
import app.settings4.ShiftSettings
import app.chat.OrderTimerHelper
import app.common2.AppFeature
import app.common2.FeatureGate
import app.common2.MessageResources
import app.common2.OrderAction
import app.coroutine.PultSettings
import app.driver.track.OrderPointCache
import app.geo.DistanceCalculator as GeoMath
import app.location4.LocationTracker
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.order3.ConfigInfo
import app.orders.ExecutingOrdersHelper
import app.orders4.WorkRepository
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.settings4.LongOrNullParser2
import app.model.City
import app.status.DriverStatus
import app.time.TrueTimeClock
import app.di3.DeviceUtils.containsEnum
import app.util4.ErrorMessageMapper
import app.utils.AppUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import order.state.LifecycleEvent
import ru.seltetia.android.pult.ui.activity.QuanetroActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import java.util.concurrent.TimeUnit

/**
 * Логика смены статусов заказа: валидация, проверка радиусов,
 * GruzF таймер, диалоги подтверждения.
 */
class OrderStatusHelper(
    private val context: Context,
    private val gruzTimerHelper: OrderTimerHelper,
    private val executingOrders: ExecutingOrdersHelper,
    private val workRepository: WorkRepository,
    private val apiErrorUtils: ErrorMessageMapper,
    private val tempPrefs: ShiftSettings,
    private val gpsLocationProvider: LocationTracker,
    private val pultSettings: PultSettings
) {
    /**
     * MainScope uses the main dispatcher with a SupervisorJob, so runStatusAction callbacks run on
     * the main thread and one failed launch does not cancel the others.
     */
    private val coroutineScope = MainScope()

    // Выставляется после успешной смены статуса на CLIENT_IN_CAR
    var closeWarningShown = false
    /**
     * Id of the order that last got the documents warning; -1 means none yet. Clicking again on
     * the same order skips the warning, but warning a different order in between makes it show
     * again.
     */
    private var lastWarnedOrderId = -1L

    /**
     * Проверка радиуса и смена статуса через репозиторий.
     * Возвращает StatusChangeSuccess или StatusChangeError с текстом ошибки.
     */
    suspend fun validateStatusChange(status: DriverStatus): Any {
        // Проверяем радиус для ARRIVED и CLIENT_IN_CAR (кроме Брест)
        val isBrest = AppSettings.getString("DRIVER_CITY", "0")!! == City.TAXI_BREST.code
        // In the TAXI_BREST city the distance check is skipped and the request goes straight to
        // the repository; the `!!` relies on getString returning non-null when a default is
        // passed.
        if (!isBrest) {
            if (status == DriverStatus.ARRIVED || status == DriverStatus.CLIENT_IN_CAR) {
                var rejectMessage: String? = null

                // The block only fills rejectMessage; null means the check passed or is disabled.
                run {
                    val last = gpsLocationProvider.getLastKnownLocation()
                    val driverLocation = last?.let { AppUtils.toPoint(it, -1) }

                    val currentOrder = executingOrders.getActiveOrder()
                    // Only the first address is measured. A missing order or an empty address list
                    // leaves it null, which is later rejected with noPointCoordinates.
                    val firstAddress = currentOrder?.addresses?.firstOrNull() as AddressEntity?
                    val isSharedRide = currentOrder?.sharedRide ?: false
                    // With no active order urgentRide defaults to true, which selects the
                    // inside-city radius.
                    val urgentRide = currentOrder?.urgent ?: true

                    val settings = pultSettings.getSettingsOrDefault()
                    // The ARRIVED radius is stored in meters and converted to km, for example 600
                    // m inside the zone on a shared ride gives 300 m and then 0.3 km. The
                    // CLIENT_IN_CAR radius is already in km.
                    val radiusKm = if (status == DriverStatus.ARRIVED) {
                        (if (!urgentRide) {
                            settings.setStatus4OutsideCityZoneMeters
                        } else {
                            settings.setStatus4InsideCityZoneMeters.let {
                                if (isSharedRide) it / 2 else it
                            }
                        }) / 1000.0
                    } else {
                        settings.getSetStatus21ZoneKm(urgentRide)
                    }

                    // A zero or negative radius disables the check, even when there is no GPS fix.
                    if (radiusKm <= 0) { /* валидация отключена */ }
                    else if (driverLocation == null) {
                        rejectMessage = context.getString(MessageResources.noGpsLocation.code)
                    } else {
                        val addr = firstAddress
                        if (addr != null) {
                            val pt = addr.location
                            // When this call returns true the change is rejected with
                            // noPointCoordinates; otherwise pt is dereferenced with `!!`.
                            if (com.bumptech.glide.d_2.C(pt)) {
                                rejectMessage = context.getString(MessageResources.noPointCoordinates.code)
                            } else {
                                val dist = GeoMath.distanceBetween(
                                    pt!!.latitude, pt.longitude,
                                    driverLocation.latitude, driverLocation.longitude
                                )
                                // The comparison is in km and the boundary passes: 450 m against a
                                // 0.5 km radius gives 0.45 <= 0.5, so there is no rejection.
                                rejectMessage = if (dist / 1000.0 <= radiusKm)
                                    null
                                else if (status == DriverStatus.ARRIVED)
                                    context.getString(MessageResources.tooFarToArrive.code)
                                else
                                    context.getString(MessageResources.tooFarToStartTrip.code)
                            }
                        } else {
                            rejectMessage = context.getString(MessageResources.noPointCoordinates.code)
                        }
                    }
                }

                val centerMessage = rejectMessage

                // A rejection returns before the repository call, so no status request is sent.
                if (centerMessage != null) return StatusChangeError(centerMessage)
            }
        }

        // Смена статуса через репозиторий
        val response = withContext(workRepository.scope.coroutineContext) {
            // Runs under the repository scope's coroutine context; the caller suspends until the
            // repository answers.
            workRepository.changeDriverStatus(status)
        }
        return if (response.isOk) {
            // Set only after a successful CLIENT_IN_CAR change and never reset in this class.
            if (status == DriverStatus.CLIENT_IN_CAR) closeWarningShown = true
            WorkStatusManager.startSession()
            StatusChangeSuccess()
        } else {
            // A server error body is turned into a message; if there is no body or it resolves to
            // null, the default error message is used.
            val serverMsg = response.response?.let { apiErrorUtils.resolveErrorMessage(it) }
            StatusChangeError(serverMsg ?: apiErrorUtils.getDefaultErrorMessage())
        }
    }

    /** Выполнить смену статуса в корутине и сообщить результат в колбэк */
    fun runStatusAction(status: DriverStatus, onLoadingFinished: ((Boolean, String?) -> Unit)?) {
        // validateStatusChange returns Any, so only StatusChangeError counts as failure and any
        // other result is reported as success.
        coroutineScope.launch {
            val result = validateStatusChange(status)
            if (result is StatusChangeError) {
                onLoadingFinished?.invoke(false, result.message)
            } else {
                onLoadingFinished?.invoke(true, null)
            }
        }
    }

    /**
     * Обработчик нажатия на кнопку смены статуса.
     * Проверяет лимиты GruzTimer, геолокацию и запускает действие.
     */
    fun handleStatusClick(
        context: Context,
        status: OrderAction,
        onLoadingFinished: ((Boolean, String?) -> Unit)?
    ) {
        val driverStatus = status.driverStatus
        // Ветвление по порядковому номеру действия: 8 открывает выбор адреса, 3 проходит проверки ниже
        val ordinal = status.ordinal
        // Depends on the OrderAction declaration order. Any ordinal other than 3 or 8 changes the
        // status with no checks, 8 opens the address picker after reporting a finished load, and 3
        // goes through every gate below in order.
        if (ordinal != 3) {
            if (ordinal != 8) {
                runStatusAction(driverStatus, onLoadingFinished)
                return
            }
            onLoadingFinished?.invoke(true, null)
            context.startActivity(
                Intent(context, DialogWrapper::class.java)
                    .putExtra("EXTRA_TYPE", "TYPE_SELECT_ADDRESS_AND_BUILD_ROUTE")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            return
        }

        val isGruz = isGruzApp()
        val executingOrder = executingOrders.getActiveOrder()
        // With no active order, null is not equal to NONE, so the quanetro screen opens.
        if (executingOrder?.quanetroType != ConfigInfo.NONE) {
            onLoadingFinished?.invoke(true, null)
            context.startActivity(
                Intent(context, QuanetroActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            // Past this return executingOrder is non-null, because a null order fails the NONE
            // comparison and returns here, and that is what the `!!` below relies on.
            return
        }

        // Предупреждение о заказе-документах перед закрытием (один раз в заказе)
        if (lastWarnedOrderId != executingOrder!!.orderId &&
            android.support.v4.media.session.b_2.b(executingOrder) &&
            executingOrder.startTime <= 0L
        ) {
            // Recorded before the dialog opens, so the next click on the same order goes past this
            // warning.
            lastWarnedOrderId = executingOrder.orderId
            onLoadingFinished?.invoke(true, null)
            context.startActivity(
                Intent(context, DialogWrapper::class.java)
                    .putExtra("EXTRA_TYPE", "TYPE_SEND_ORDER_DOCS_WARNING_BEFORE_CLOSE")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            return
        }

        // Грузовое: после окончания времени маршрута закрытие только через логиста
        if (isGruz) {
            // A value of zero or less turns off the logist-only close rule.
            val gfMinutes = pultSettings.getSettingsOrDefault().gfDriverCanCloseOrderByHimselfMinutes
            if (gfMinutes > 0) {
                val currentOrder = executingOrders.getActiveOrder()
                if (currentOrder != null) {
                    // The start time is the scheduled date, else the cached entry for this order
                    // id, else the order's date.
                    val startMs: Long = run {
                        val sd = currentOrder.scheduledDate
                        if (sd != null) {
                            sd.timeInMillis
                        } else {
                            val savedTime = tempPrefs.cache.findEntry(
                                currentOrder.orderId,
                                LongOrNullParser2
                            ) as Long?
                            savedTime ?: currentOrder.date.timeInMillis
                        }
                    }
                    val route = currentOrder.route
                    if (route != null) {
                        val durationMs = TimeUnit.MINUTES.toMillis(route.minutes.toLong())
                        // On Android 13+ the network time clock is tried first; it can throw while
                        // network time is unavailable, and TrueTimeClock is then used, as on older
                        // versions.
                        val nowMs: Long = try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                SystemClock.currentNetworkTimeClock().millis()
                            } else {
                                TrueTimeClock.currentTimeMillis()
                            }
                        } catch (e: Throwable) {
                            TrueTimeClock.currentTimeMillis()
                        }
                        val endMs = startMs + durationMs
                        // Example: start 10:00, route 60 min, gfMinutes 15 gives an end at 11:00,
                        // and a click from 11:15 on opens the logist dialog instead of closing.
                        val routeover = nowMs >= endMs &&
                                (nowMs - endMs) >= TimeUnit.MINUTES.toMillis(gfMinutes.toLong())
                        if (routeover) {
                            // Loading ends with failure but no message, because the dialog
                            // explains the refusal.
                            onLoadingFinished?.invoke(false, null)
                            context.startActivity(
                                Intent(context, DialogWrapper::class.java)
                                    .putExtra("EXTRA_TYPE", "type_close_order_through_logist")
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                            return
                        }
                    }
                }
            }
        }

        val timerHelper = gruzTimerHelper
        // The DEFAULT timer state triggers syncState and an error dialog; no status change happens
        // on this click.
        if (isGruz && FeatureGate.isFeatureEnabled(AppFeature.GF_ORDER_TIMER) &&
            timerHelper.state == LifecycleEvent.DEFAULT
        ) {
            onLoadingFinished?.invoke(false, null)
            timerHelper.syncState()
            context.startActivity(
                Intent(context, DialogWrapper::class.java)
                    .putExtra("EXTRA_TYPE", "TYPE_ERROR_GRUZ_TIMER_STATE_UNKNOWN")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else {
            if (isGruz && FeatureGate.isFeatureEnabled(AppFeature.GF_ORDER_TIMER)) {
                val timerState = timerHelper.state
                // A running or paused timer with charged units must be finished through its own
                // dialog before the order can close.
                if ((timerState == LifecycleEvent.RUNNING || timerState == LifecycleEvent.ON_PAUSE) &&
                    timerHelper.getChargeUnits() > 0
                ) {
                    onLoadingFinished?.invoke(false, null)
                    context.startActivity(
                        Intent(context, DialogWrapper::class.java)
                            .putExtra("EXTRA_TYPE", "type_gf_finish_order_timer")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                    return
                }
            }
            // The last gate before the request: a non-null text is passed to the callback as the
            // failure message.
            val locationException = getLocationRestrictionError()
            if (locationException != null) {
                onLoadingFinished?.invoke(false, locationException)
            } else {
                runStatusAction(driverStatus, onLoadingFinished)
            }
        }
    }

    /** Доступные действия для текущего режима (гружовый или такси) */
    fun getAvailableActions(isGruz: Boolean): ArrayList<OrderAction> {
        // The table is chosen by app type, not by the isGruz argument; isGruz only removes
        // BUILD_ROUTE and the shift and break extras.
        return if (isGruzApp() || isTowTruckApp())
            getGruzAvailableActions(isGruz)
        else
            getTaxiAvailableActions(isGruz)
    }

    /** Действия для таксометра */
    private fun getTaxiAvailableActions(isGruz: Boolean): ArrayList<OrderAction> {
        val currentStatus = WorkStatusManager.getStatus()
        // The numbers in the `when` are DriverStatus ordinals, and any status not listed returns
        // an empty list.
        val list = ArrayList<OrderAction>()
        // Номера соответствуют порядку констант DriverStatus
        when (currentStatus.ordinal) {
            21 -> {
                list.add(OrderAction.CLOSE_BREAK)
            }
            30 -> {
                list.add(OrderAction.ARRIVED)
                val appType = AppType.find(
                    AppType.UNKNOWN,
                    AppSettings.getString("APP_TYPE", "UNKNOWN")
                )
                // An app of type WITHOUT_CLIENT_IN_CAR gets only ARRIVED, plus the route, at
                // ordinal 30.
                if (appType != AppType.WITHOUT_CLIENT_IN_CAR) {
                    list.add(OrderAction.CLIENT_IN_CAR)
                }
                if (!isGruz) list.add(OrderAction.BUILD_ROUTE)
            }
            31, 34 -> {
                list.add(OrderAction.CLIENT_IN_CAR)
                if (!isGruz) list.add(OrderAction.BUILD_ROUTE)
            }
            32, 33 -> {
                list.add(OrderAction.CLIENT_IN_CAR)
                if (!isGruz) list.add(OrderAction.BUILD_ROUTE)
                list.add(OrderAction.CLOSE_ORDER)
            }
            35 -> {
                list.add(OrderAction.CLOSE_ORDER)
                if (!isGruz) list.add(OrderAction.BUILD_ROUTE)
                if (!isGruz) list.add(OrderAction.CLOSE_SHIFT)
                // OPEN_BREAK needs both the FULL_BREAK feature and taxi mode.
                if (FeatureGate.isFeatureEnabled(AppFeature.FULL_BREAK) && !isGruz) {
                    list.add(OrderAction.OPEN_BREAK)
                }
            }
            else -> {}
        }
        return list
    }

    /** Действия для гружовых приложений и эвакуаторов */
    private fun getGruzAvailableActions(isGruz: Boolean): ArrayList<OrderAction> {
        val currentStatus = WorkStatusManager.getStatus()
        val list = ArrayList<OrderAction>()
        // Номера соответствуют порядку констант DriverStatus
        when (currentStatus.ordinal) {
            30 -> {
                list.add(OrderAction.ARRIVED)
                if (!isGruz) list.add(OrderAction.BUILD_ROUTE)
            }
            31 -> {
                list.add(OrderAction.CLIENT_IN_CAR)
                if (!isGruz) list.add(OrderAction.BUILD_ROUTE)
            }
            32, 34 -> {
                list.add(OrderAction.CLIENT_IN_CAR)
                if (!isGruz) list.add(OrderAction.BUILD_ROUTE)
                list.add(OrderAction.CLOSE_ORDER)
            }
            33 -> {
                list.add(OrderAction.CLOSE_ORDER)
            }
            35 -> {
                // A missing order or an empty address list gives null, which isAddressPlaceholder
                // treats as false, so CLOSE_ORDER is offered.
                val lastAddr = executingOrders.getActiveOrder()?.addresses?.lastOrNull() as AddressEntity?
                if (OrderStatusHelper.isAddressPlaceholder(lastAddr)) {
                    list.add(OrderAction.CLOSE_ORDER_USLOVNO)
                } else {
                    list.add(OrderAction.CLOSE_ORDER)
                }
                if (!isGruz) list.add(OrderAction.BUILD_ROUTE)
                // AT_UNLOADING is added for cargo apps only, not for tow trucks.
                if (isGruzApp()) {
                    list.add(OrderAction.AT_UNLOADING)
                }
            }
            else -> {}
        }
        return list
    }

    /**
     * Проверка расстояния до последней точки заказа перед закрытием.
     * null → закрытие разрешено, иначе текст ошибки.
     */
    fun getLocationRestrictionError(): String? {
        val isGruz = isGruzApp()
        val location = gpsLocationProvider
        val orders = executingOrders
        val ctx = context

        // Taxi apps use the taxiCloseOrderByRadius switch, while cargo and tow-truck apps use
        // gfCanCloseOrderByRadius. Both require at least two addresses and a last address that is
        // not a placeholder.
        if (!isGruz && !isTowTruckApp()) {
            // Таксометр: радиус закрытия от конечной точки
            if (pultSettings.getSettingsOrDefault().taxiCloseOrderByRadius) {
                val order = orders.getActiveOrder()
                if (order != null) {
                    val addrs = order.addresses as List<AddressEntity>
                    // A one-address order, or one whose last title holds the placeholder, can be
                    // closed anywhere.
                    if (addrs.size > 1 && !OrderStatusHelper.isAddressPlaceholder(addrs.lastOrNull())) {
                        val last = location.getLastKnownLocation()
                        if (last == null) {
                            return ctx.getString(MessageResources.noGpsLocation.code)
                        }
                        val driverLocation = AppUtils.toPoint(last, -1)
                        val destAddr = addrs.lastOrNull()
                        // Distance is measured only when isLocationMissing() returns true and a
                        // location is present; otherwise closing is allowed.
                        if (destAddr != null && destAddr.isLocationMissing()) {
                            val destPoint = destAddr.location
                            if (destPoint != null) {
                                val radiusKm = pultSettings.getSettingsOrDefault().taxiCloseOrderRadiusMeters / 1000.0
                                val distM = GeoMath.distanceBetween(
                                    driverLocation.latitude, driverLocation.longitude,
                                    destPoint.latitude, destPoint.longitude
                                )
                                // Example: taxiCloseOrderRadiusMeters 200 gives 0.2 km, so a
                                // driver 350 m away gets notAtLastPoint.
                                if (distM / 1000.0 > radiusKm) {
                                    return ctx.getString(MessageResources.notAtLastPoint.code)
                                }
                            }
                        }
                    }
                }
            }
        } else if (pultSettings.getSettingsOrDefault().gfCanCloseOrderByRadius) {
            // Грузовое: закрытие заказа в зависимости от расстояния до конечной точки
            val order = orders.getActiveOrder()
            if (order != null) {
                val addrs = order.addresses as List<AddressEntity>
                if (addrs.size > 1 && !OrderStatusHelper.isAddressPlaceholder(addrs.lastOrNull())) {
                    val last = location.getLastKnownLocation()
                    if (last == null) {
                        return ctx.getString(MessageResources.noGpsLocation.code)
                    }
                    val driverLocation = AppUtils.toPoint(last, -1)
                    // Index of the last address, for example 2 for an order with three addresses.
                    val destId = addrs.size - 1
                    val destAddr = addrs.lastOrNull()
                    if (destAddr != null && destAddr.isLocationMissing()) {
                        val destPoint = destAddr.location
                        if (destPoint != null) {
                            // The cache must hold this index for this order id; otherwise
                            // notAtLastPoint is returned before any distance is measured.
                            if (!OrderPointCache.hasPoint(destId, order.orderId)) {
                                return ctx.getString(MessageResources.notAtLastPoint.code)
                            }
                            val distM = GeoMath.distanceBetween(
                                driverLocation.latitude, driverLocation.longitude,
                                destPoint.latitude, destPoint.longitude
                            )
                            // An error is returned when the driver is closer than
                            // gfCloseOrderManuallyRadiusM: with 100 m, a distance of 50 m gives
                            // closeOrderRadiusError and 150 m passes.
                            if (distM < pultSettings.getSettingsOrDefault().gfCloseOrderManuallyRadiusM) {
                                return ctx.getString(MessageResources.closeOrderRadiusError.code)
                            }
                        }
                    }
                }
            }
        }
        // null means closing is allowed, which includes a disabled setting or no active order.
        return null
    }

    companion object {
        /** Тип приложения - гружовое */
        @JvmStatic
        fun isGruzApp(): Boolean {
            // APP_TYPE is read on every call, and an unrecognised value maps to AppType.UNKNOWN.
            val app = AppType.find(
                AppType.UNKNOWN,
                AppSettings.getString("APP_TYPE", "UNKNOWN")
            )
            return app.vehicleType == VehicleType.GRUZ
        }

        /** Тип приложения - эвакуатор */
        @JvmStatic
        fun isTowTruckApp(): Boolean {
            val app = AppType.find(
                AppType.UNKNOWN,
                AppSettings.getString("APP_TYPE", "UNKNOWN")
            )
            // True for either tow-truck vehicle type, cargo or taxi.
            return containsEnum(
                app.vehicleType,
                VehicleType.TOW_TRUCK_GRUZ,
                VehicleType.TOW_TRUCK_TAXI
            )
        }

        /**
         * Returns the first resource id for cargo or tow-truck apps and the second otherwise.
         */
        @JvmStatic
        fun getModeTitleRes(): Int = if (isGruzApp() || isTowTruckApp())
            2131953573
        else
            2131953574

        /**
         * True, если заголовок адреса содержит служебную строку-заглушку.
         */
        @JvmStatic
        fun isAddressPlaceholder(address: AddressEntity?): Boolean {
            // When f() yields null, impossibleAddress is null and the method returns false.
            val context = com.bumptech.glide.c_2.f()
            val impossibleAddress = context?.getString(2131951918)
            var text: String? = null
            if (address != null) {
                // A null address leaves text null and gives false. A null title falls back to
                // another resource string, and then to the literal text.
                text = address.buildTitle(false)
                    ?: com.bumptech.glide.c_2.f()?.getString(2131952076)
                    ?: "Координаты точки"
            }
            // A plain substring match that needs a non-empty marker string.
            return impossibleAddress != null && impossibleAddress.length > 0 && text != null && text.contains(impossibleAddress)
        }
    }
}
