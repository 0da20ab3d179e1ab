/*
 * Runs a paid waiting timer for the order the driver is executing, and prices that waiting into
 * the order. As a loading callback it reacts when the executing order changes or loads. It stops
 * any run kept for another order, then starts a new one from the accept date (in transit) or, once
 * the driver has arrived or notified the client, from the scheduled or expected date (before
 * boarding). A start picks a tariff, records the start and the order, and launches a 50 ms
 * periodic ticker on a private IO scope. stop and clearTimer reset that shared state, and stop
 * also launches a background request for the order, while the suspend methods send in-transit
 * start/stop and waiting edits through lambdas run on the same scope.
 */
package app.pritenia

import android.location.Location
import app.background.BackgroundCoroutine
import app.cache.CacheKeys
import app.cache2.DetailsCache
import app.common2.DateFormats
import app.common2.FeatureGate
import app.common2.AppFeature
import app.coroutine.PultSettings
import app.data.result.StatusResult
import app.status.DriverStatus
import app.driver.track.ActionLambda
import app.error.ErrorCode
import app.errors.RequestExceptionHandler
import app.error.TypedException
import app.form.AppHelpers
import app.orders.ExecutingOrdersHelper
import app.orders.LoadingCallback
import app.order3.Order
import app.order3.WaitingTariff
import app.order3.TariffType
import app.remote.ApiRepository
import app.remote.OrderListParser
import app.tariff.TariffItem
import app.servers.RequestType
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.util2.PeriodicLaunchers
import app.util4.ErrorMessageMapper
import app.utils.AppUtils
import app.location4.LocationTracker
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.json.JSONObject
import tariffs.TariffsResponse
import time.DateFormatter
import java.util.Calendar
import app.time.TrueTimeClock

/**
 * The executing-orders helper is both the source of the active order and the place updated orders
 * are written to. The repository serves tariff refreshes and the location tracker gives the
 * in-transit start position.
 */
class PriteNiaHelper(
    val repository: ApiRepository,
    val apiErrorUtils: ErrorMessageMapper,
    private val executingOrdersHelper: ExecutingOrdersHelper,
    val gpsLocationProvider: LocationTracker,
    private val pultSettings: PultSettings,
) : LoadingCallback {

    companion object {
        private const val TAG: String = "PriteNiaHelper"
        /**
         * Used both as the first delay and as the period of the ticker, in milliseconds, so the
         * ticker action runs about 20 times a second.
         */
        private const val TIMER_DELAY = 50L
        private const val SECONDS_IN_MINUTE = 60L

        // Converts to whole minutes; rounds half up unless the setting asks to truncate.
        fun roundTime(timeMillis: Long): Long {
            // The argument is read as seconds. For 90 this gives 1 minute with a remainder of 30,
            // so the rounding branch returns 2 and the truncating branch returns 1. Division
            // truncates toward zero, so -45 becomes 0 and -90 becomes -1.
            val minutes = timeMillis / SECONDS_IN_MINUTE
            return if (AppSettings.getBoolean("PULT_SETT_PAID_WAITING_ROUND_TO_MIN", false)) {
                minutes
            } else {
                val mod = timeMillis % SECONDS_IN_MINUTE
                if (mod >= SECONDS_IN_MINUTE / 2) minutes + 1 else minutes
            }
        }

        /** Seconds from [start] to now by the synchronised clock; 0 when there is no start. */
        fun secondsSince(start: Calendar?): Long {
            if (start == null) return 0L
            // Negative when start lies in the future by the synchronised clock; integer division
            // drops any partial second.
            return (TrueTimeClock.currentTimeMillis() - start.timeInMillis) / 1000L
        }

        /** Billable minutes of [seconds] of waiting, rounded as [roundTime] rounds. */
        fun billableMinutes(seconds: Long): Long = roundTime(seconds)

        /** Billable minutes of [timeMillis] of waiting. */
        fun toMinutes(timeMillis: Long): Long = roundTime(timeMillis / 1000L)

        /** Applies the changed waiting to the order's price; see [applyOrderPrice]. */
        fun applyWaiting(priteNiaHelper: PriteNiaHelper, order: Order) = applyOrderPrice(priteNiaHelper, order)

        /**
         * Writes the result into order.distance. Example: a base of 500 with surcharge 10, stops
         * 30, rate 5 and discount 15 gives a surcharge of 50, an extra of 80 and a rate cost of
         * 25.0. The deductions total 120, so distance is 380. The rate part stays fractional until
         * the whole deduction is rounded.
         */
        fun applyOrderPrice(priteNiaHelper: PriteNiaHelper, order: Order) {
            val cost = order.cost
            val bonus = order.bonus
            val sequence = order.sequence
            var originPrice = order.fixedPrice
            val parkingSum = order.parkingSum
            val rate = order.rate
            val discount = order.discount
            val surcharge = order.surcharge
            val stops = order.stops

            // A fixed price of zero or less counts as none. The base is then rebuilt from cost and
            // bonus, each floored at 0, less sequence and parking sum.
            if (originPrice <= 0) {
                originPrice = Math.max(cost, 0) + Math.max(bonus, 0) - sequence - parkingSum
            }

            val surchareCost = (surcharge / 100.0 * originPrice).roundToInt()
            val priteNiaCost = Math.max(stops, 0) + surchareCost
            val rateCost = rate / 100.0 * originPrice
            val distance = originPrice - (rateCost + priteNiaCost + discount).roundToInt()

            order.distance = distance
            // hideLoading and showData start an in-transit run only from a non-null accept date,
            // and the order stored below carries none.
            order.acceptDate = null

            priteNiaHelper.executingOrdersHelper.updateOrder(order)
        }
    }

    /**
     * Holds the phase the run counts for. start overwrites it, while stop and clearTimer leave it
     * as it was. editWaiting and isCancelAvailable act only in BEFORE_IN_CAR.
     */
    var state: DetailsView = DetailsView.BEFORE_IN_CAR
    /**
     * Set together with active in start, and set to null by stop and clearTimer.
     */
    var executingOrderId: Long? = null
    private var startTime: Calendar? = null
    /**
     * Comes from the response cache or from refreshTariffs. It stays null until one of them yields
     * a valid response, so findTariff tries the cache again on each call while it is null.
     */
    private var tariffs: List<TariffItem>? = null
    var lastLocation: Location? = null

    /**
     * When set, start uses it instead of looking up a tariff. startWaitingInTransit sets it, and
     * stop and clearTimer clear it.
     */
    var pendingTariff: WaitingTariff? = null
    private var pendingOrderId: Long? = null
    /**
     * The last tariff findTariff matched, or null. It is reused while the city and tariff area
     * stay the same, and reset whenever tariffs is replaced.
     */
    private var cachedTariff: TariffItem? = null
    var active = false
    private var timerJob: Job? = null
    /**
     * Backs waitingSeconds and getWaitingTime. editWaiting rounds it with roundTime, which reads
     * its input as seconds. stop and clearTimer reset it to 0.
     */
    var waitingMillis: Long = 0
    private var stopRequested = false

    /** When the running paid waiting counts from (the date given to [start]); null before any start. */
    val waitingStart: Calendar?
        get() = startTime

    /** The same start under the name the order details screen reads it by. */
    val priteNiaStart: Calendar?
        get() = startTime

    /**
     * Seconds of paid waiting counted so far, set by the ticker; negative while the free waiting
     * before boarding still runs.
     */
    var waitingSeconds: Long
        get() = waitingMillis
        set(value) {
            waitingMillis = value
        }

    /** Where the car stood when the paid waiting began to count. */
    var startLocation: Location?
        get() = lastLocation
        set(value) {
            lastLocation = value
        }

    /** The order the paid waiting runs for, or null when none runs. */
    val orderId: Long?
        get() = executingOrderId

    /** The [waitingSeconds] value last sent as a tick, so one second is sent only once. */
    var lastEmittedSeconds: Long? = null

    /**
     * Runs on Dispatchers.IO, wrapped in the app's error handler and a RequestExceptionHandler,
     * and is shared by the ticker and every request launched here. stop and clearTimer cancel jobs
     * but never the scope itself.
     */
    private val scope = CoroutineScope(
        (AppHelpers.withErrorHandler(Dispatchers.IO) +
                RequestExceptionHandler(CoroutineExceptionHandler))
    )

    /**
     * A default shared flow keeps no replay. An emit with no collector is dropped, and a collector
     * that subscribes later sees only later values.
     */
    val waitingLock: MutableSharedFlow<Any?> = MutableSharedFlow()
    val tariffLock: MutableSharedFlow<Any?> = MutableSharedFlow()

    /** The paid waiting notifications (tariff changes), as sent on [tariffLock]. */
    val notifyEvents: SharedFlow<Any?>
        get() = tariffLock

    /** Requests sent about the paid waiting timer, such as [PriteNiaCancelStarted]. */
    val events: MutableSharedFlow<Any?> = MutableSharedFlow()

    /** True while a finish or cancel of the paid waiting timer is being sent. */
    @Volatile
    var isCanceling = false

    /**
     * Nothing is needed when loading begins; the checks run when loading ends and when order data
     * arrives.
     */
    override fun showLoading() {
        // no-op
    }

    override fun hideLoading() {
        val activeOrder = executingOrdersHelper.getActiveOrder()
        // The run is kept when it already counts for the order that is active now. Otherwise any
        // run is stopped, which for an active run also sends the stop request. A new in-transit
        // run starts only if the active order has an accept date.
        if (active && executingOrderId == activeOrder?.orderId) {
            return
        }
        AppUtils.log(TAG, "onExecutingOrderIdChanged $executingOrderId => ${activeOrder?.orderId}")
        stop()
        activeOrder?.acceptDate?.let {
            start(it, DetailsView.IN_TRANSIT)
        }
    }

    override fun showData(order: Order) {
        AppUtils.log(TAG, "onExecutingOrderLoaded running for order $executingOrderId, executing is ${order.orderId}")
        // A run kept for another order, or kept with no order id, is stopped before anything
        // starts for this one.
        if (active && (executingOrderId == null || executingOrderId != order.orderId)) {
            stop()
        }
        val scheduledDate = order.scheduledDate
        val acceptDate = order.acceptDate

        // An accept date wins over the scheduled date. start looks up the active order again
        // itself, so this order decides only the dates and, before boarding, the cash-only and
        // flag checks.
        if (acceptDate != null) {
            AppUtils.log(
                TAG,
                "onExecutingOrderLoaded1 " +
                    DateFormatter.formatCalendar(DateFormats.getCachedDateFormat(), acceptDate, null)
            )
            start(acceptDate, DetailsView.IN_TRANSIT)
        } else if (scheduledDate != null &&
            (WorkStatusManager.getStatus() == DriverStatus.ARRIVED ||
                WorkStatusManager.getStatus() == DriverStatus.CLIENT_NOTIFIED)
        ) {
            AppUtils.log(
                TAG,
                "onExecutingOrderLoaded2 " +
                    DateFormatter.formatCalendar(DateFormats.getCachedDateFormat(), scheduledDate, null)
            )
            startBeforeLanding(order, scheduledDate)
        }
    }

    /**
     * Looks in this order: a waiting tariff in the order's extras, copied field by field; then the
     * last match, if city and tariff area still agree; then the tariff list, loaded from the
     * response cache while it is null. A miss returns null, and that null is stored as the match.
     */
    fun findTariff(order: Order): WaitingTariff? {
        val booking = order.extras
        val tariffAreaId = order.tariffAreaId
        val cityId = order.cityId
        val sharedTariff = booking?.waitingTariff
        if (sharedTariff != null) {
            return WaitingTariff(
                sharedTariff.width,
                sharedTariff.height,
                sharedTariff.minutes,
                sharedTariff.extra,
                sharedTariff.weight
            )
        }
        val cached = cachedTariff
        if (cached != null && cached.cityId == cityId && cached.tariffAreaId == tariffAreaId) {
            return cached
        }
        val currentTariffs = tariffs
        if (currentTariffs == null) {
            val cachedTariffs = DetailsCache.getCached(
                CacheKeys.createDetails(RequestType.GET_PULT_PAY_WAITING_TARIFFS)
            )
            var parsedResponse: TariffsResponse? = null
            if (cachedTariffs != null) {
                // The cached data is cast to JSONObject without a check, so any other type throws
                // here.
                val data = cachedTariffs.data as JSONObject
                parsedResponse = OrderListParser.parseOrders(data)
            }
            if (parsedResponse != null && parsedResponse.isValid) {
                // A new list makes the previous match stale, so the match is dropped before the
                // list is replaced.
                cachedTariff = null
                tariffs = parsedResponse.tariffs.filterIsInstance<TariffItem>()
            }
        }
        // When several entries share the city and tariff area, the first in list order wins.
        val matched = tariffs?.firstOrNull {
            it.cityId == cityId && it.tariffAreaId == tariffAreaId
        }
        cachedTariff = matched
        return matched
    }

    /** Puts [order], changed here (its paid waiting values), into the executing orders. */
    fun onOrderUpdated(order: Order) {
        executingOrdersHelper.updateOrder(order)
    }

    fun getWaitingTime(): Long {
        return waitingMillis
    }

    fun isCancelAvailable(): Boolean {
        // Always false once in transit; before boarding it also needs the in-car paid waiting
        // feature.
        return state == DetailsView.BEFORE_IN_CAR &&
            FeatureGate.isFeatureEnabled(AppFeature.PAID_WAITING_WHILE_DRIVER_IN_CAR)
    }

    /** The running paid waiting timer, or null when none runs. */
    fun getTimerJob(): Job? = timerJob

    /** True while paid waiting is counting for an order. */
    val enabled: Boolean
        get() = active

    fun isRunningFor(orderId: Long): Boolean {
        return executingOrderId == orderId && active
    }

    suspend fun refreshTariffs(): Boolean {
        // The request runs in the repository's own coroutine context. An invalid response leaves
        // the current list and match untouched and returns false.
        val response = withContext(repository.scope.coroutineContext) {
            repository.getPriteNiaTariffs()
        }
        return if (response.isValid) {
            cachedTariff = null
            tariffs = response.tariffs.filterIsInstance<TariffItem>()
            true
        } else {
            false
        }
    }

    /**
     * Returns false without starting a run when the feature is off, no order is active or no
     * tariff is found. Calling it while a run is active restarts the ticker with the new date and
     * state.
     */
    fun start(acceptDate: Calendar, state: DetailsView): Boolean {
        if (!FeatureGate.isFeatureEnabled(AppFeature.PAID_WAITING)) return false
        if (state == DetailsView.IN_TRANSIT) {
            // A copy of the last known fix, or null when there is none, becomes the start
            // location. This runs before the checks below, so even a start that returns false
            // replaces lastLocation.
            lastLocation = gpsLocationProvider.getLastKnownLocation()?.let { Location(it) }
        }
        if (!active) {
            AppUtils.log(TAG, "start")
        }
        val activeOrder = executingOrdersHelper.getActiveOrder() ?: return false
        // A pending tariff set by startWaitingInTransit takes priority over a lookup.
        val tariff = pendingTariff ?: findTariff(activeOrder) ?: return false
        active = true
        executingOrderId = activeOrder.orderId
        this.state = state
        // Checked top down, so a scheduled order takes the airport value even when its ratio is
        // below 5.0.
        val tariffType = when {
            activeOrder.scheduled -> TariffType.A_IN_AIRPORT
            activeOrder.ratio < 5.0 -> TariffType.DISTANCE_LESS_5KM
            else -> TariffType.DEFAULT
        }
        // True only for a category id of exactly 0; a null id counts as not default.
        val isDefaultCategory = activeOrder.categoryId != null && activeOrder.categoryId == 0
        // The tariff value for this type and category times 60, so 3 becomes 180. The ticker gets
        // this number together with the tariff.
        val intervalMinutes = tariff.valueFor(tariffType, isDefaultCategory) * 60
        // The caller's Calendar is cloned so that later changes to it do not shift the counted
        // start.
        val start = acceptDate.clone() as Calendar
        startTime = start
        // Only one ticker runs at a time, because the previous one is cancelled before a new one
        // is launched.
        timerJob?.cancel()
        timerJob = PeriodicLaunchers.launchPeriodic(
            scope = scope,
            action = { ActionLambda(this@PriteNiaHelper, intervalMinutes, tariff).invoke(it) },
            initialDelay = TIMER_DELAY.toDuration(DurationUnit.MILLISECONDS),
            period = TIMER_DELAY.toDuration(DurationUnit.MILLISECONDS),
        )
        AppUtils.log(TAG, "ON_START")
        // A transit-wait request for the active order is launched with argument 0. start returns
        // true without waiting for it.
        scope.launch(block = TransitWaitLambda(this, activeOrder, null, 0) as suspend CoroutineScope.() -> Unit)
        return true
    }

    /**
     * Returns ErrorOperationResult(null) when the feature is off or no order is active. Otherwise
     * it stores the tariff as pending, so a following start uses it, and returns what the
     * transit-wait lambda yields with argument 1.
     */
    suspend fun startWaitingInTransit(tariff: WaitingTariff?): Any {
        if (!FeatureGate.isFeatureEnabled(AppFeature.PAID_WAITING)) {
            return ErrorOperationResult(null)
        }
        AppUtils.log(TAG, "start_waiting_in_transit")
        val activeOrder = executingOrdersHelper.getActiveOrder() ?: return ErrorOperationResult(null)
        pendingTariff = tariff
        return withContext(
            scope.coroutineContext,
            TransitWaitLambda(this@PriteNiaHelper, activeOrder, null, 1) as suspend CoroutineScope.() -> Any
        )
    }

    fun startBeforeLanding(order: Order, triggerDate: Calendar) {
        val cashOnly = order.cashOnly
        val expectedDate = order.date
        // A cash-only order never starts a run, and a run already kept for it is stopped.
        if (cashOnly) {
            if (active && executingOrderId == order.orderId) {
                stop()
            }
            return
        }
        // Example: with an expected date of 10:00 and no flag, a trigger at 09:55 counts from
        // 10:00. A trigger at 10:05, or any trigger when the order has the flag, counts from the
        // trigger.
        if (!order.hasFlag() && triggerDate.timeInMillis <= expectedDate.timeInMillis) {
            start(expectedDate, DetailsView.BEFORE_IN_CAR)
            AppUtils.log(
                TAG,
                "start_before_landing2 " +
                    DateFormatter.formatCalendar(DateFormats.getCachedDateFormat(), expectedDate, null)
            )
            return
        }
        start(triggerDate, DetailsView.BEFORE_IN_CAR)
        AppUtils.log(
            TAG,
            "start_before_landing1 " +
                DateFormatter.formatCalendar(DateFormats.getCachedDateFormat(), triggerDate, null)
        )
    }

    /**
     * Drops the local paid waiting run once the server has finished or cancelled it: the ticker
     * stops and the counted time, order and tariff are forgotten. Unlike [stop], nothing is sent.
     */
    fun clearTimer() {
        // Unlike stop, this runs even when nothing is active. State, start time and tariff matches
        // are left for the next start to overwrite.
        timerJob?.cancel()
        timerJob = null
        waitingMillis = 0L
        active = false
        executingOrderId = null
        lastLocation = null
        pendingTariff = null
        AppUtils.log(TAG, "ON_CLEAR")
    }

    fun stop() {
        val orderId = executingOrderId
        // Does nothing unless a run is active for a known order. The id is read before the reset
        // so that the background request launched last still gets the order.
        if (!active || orderId == null) return
        // Unlike clearTimer, the cancelled job stays referenced until the next start replaces it.
        timerJob?.cancel()
        waitingMillis = 0L
        active = false
        executingOrderId = null
        lastLocation = null
        pendingTariff = null
        AppUtils.log(TAG, "ON_STOP")
        scope.launch(block = BackgroundCoroutine(this, orderId, null, 12))
    }

    /**
     * Returns ErrorOperationResult(null) unless the in-car feature is on or the call is manual, an
     * order is active and a run is active before boarding. On an EmptyOperationResult the local
     * run is stopped, which also sends the stop request.
     */
    suspend fun editWaiting(isManual: Boolean, fromStart: Boolean): Any {
        if (!FeatureGate.isFeatureEnabled(AppFeature.PAID_WAITING_WHILE_DRIVER_IN_CAR) && !isManual) {
            return ErrorOperationResult(null)
        }
        AppUtils.log(TAG, "edit_waiting")
        val activeOrder = executingOrdersHelper.getActiveOrder() ?: return ErrorOperationResult(null)
        if (!active || state != DetailsView.BEFORE_IN_CAR) {
            return ErrorOperationResult(null)
        }
        // fromStart sends 0 minutes. Otherwise the count is rounded, so 150 becomes 3 and 130
        // becomes 2. Since -45 becomes 0 it passes the check below, while -90 becomes -1.
        val waitingMinutes = if (fromStart) 0 else roundTime(waitingMillis).toInt()
        // Negative minutes mean free waiting still runs. That is refused with a mapped error
        // message unless the free-cancel feature is on or the call is manual.
        if (waitingMinutes < 0 &&
            !FeatureGate.isFeatureEnabled(
                AppFeature.PAID_WAITING_WHILE_DRIVER_FREE_CANCEL
            ) &&
            !isManual
        ) {
            return ErrorOperationResult(
                apiErrorUtils.resolveErrorMessage(
                    TypedException(ErrorCode.PAID_WAITING_FREE_WAITING_NOT_FINISHED, null)
                )
            )
        }
        val result = withContext(scope.coroutineContext) {
            // Minutes are floored at 0 before sending, and the !! throws if the lambda returns
            // null.
            FuelCardActionLambda(0, Math.max(0, waitingMinutes), -1, this@PriteNiaHelper, activeOrder).run()!!
        }
        if (result is EmptyOperationResult) {
            stop()
        }
        return result
    }

    /**
     * Has the same gates as startWaitingInTransit and returns the transit-wait lambda's result
     * with argument 2.
     */
    suspend fun stopWaitingInTransit(): Any {
        if (!FeatureGate.isFeatureEnabled(AppFeature.PAID_WAITING)) {
            return ErrorOperationResult(null)
        }
        AppUtils.log(TAG, "stop_waiting_in_transit")
        val activeOrder = executingOrdersHelper.getActiveOrder() ?: return ErrorOperationResult(null)
        return withContext(
            scope.coroutineContext,
            TransitWaitLambda(this@PriteNiaHelper, activeOrder, null, 2) as suspend CoroutineScope.() -> Any
        )
    }
}
