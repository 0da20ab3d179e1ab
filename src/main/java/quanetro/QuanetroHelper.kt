/*
 * Starts, runs and ends a quanetro calculation for the current executing order.
 * onOrderStateChanged drives this: it reads the driver status and either calls destroy or builds a
 * B2Quanetro or OrderQuanetro, subscribes to priteNiaHelper's flows and starts a periodic tick.
 * The cost helpers compare the calculation's orderId with executingOrdersHelper.currentOrder() and
 * count nothing when they differ. calculatePrice combines the calculation's stats, the waiting
 * cost, order surcharges and option costs, then rounds with roundToStep. Work runs as coroutines
 * in coroutineScope, and calculate and awaitPending keep a Deferred so that callers arriving while
 * one runs share its result.
 */
package quanetro

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import android.location.Location
import app.api.response.CodeResponse
import app.bankcard.BankCardHoldInteractor
import calc.Quanetro as B2Quanetro
import app.quanetro.OrderQuanetro
import app.quanetro.QuanetroBase
import app.quanetro.QuanetroBookingEvent
import app.booking.TaxiBooking
import app.util.CoroutineContexts
import holder.SettingsHolder
import app.error.ErrorCode
import events.EventBus
import app.orders.ExecutingOrdersHelper
import app.background.SwitchFunctionReference
import app.location4.LocationTracker
import app.util4.ErrorMessageMapper
import app.util4.Toaster
import app.order3.Order
import app.order3.ConfigInfo
import app.pritenia.PriteNiaHelper
import app.maps.util.PaymentType
import app.util2.PeriodicLaunchers
import app.orders4.CallRepository
import app.orders4.QuanetroRepository
import app.common2.MessageResources
import app.coroutine.PultSettings
import app.status.DriverStatus
import app.coroutines.CoroutineCollector
import app.coroutines.SuspendingTaskLambda
import app.utils.AppUtils
import app.settings2.WorkStatusManager
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.math.max
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import ru.seltetia.android.pult.application.PultApp

/**
 * Holds at most one quanetro calculation, for the current executing order, and derives the
 * displayed price from it.
 */
class QuanetroHelper(
    val quanetroRepository: QuanetroRepository,
    val bankCardHoldInteractor: BankCardHoldInteractor,
    val priteNiaHelper: PriteNiaHelper,
    val apiErrorUtils: ErrorMessageMapper,
    val executingOrdersHelper: ExecutingOrdersHelper,
    val supportRepository: CallRepository,
    val gpsLocationProvider: LocationTracker,
    val pultSettings: PultSettings
) {

    /**
     * The launches and collectors below use this scope on Dispatchers.Default, with
     * QuanetroExceptionHandler added to its context.
     */
    val coroutineScope = CoroutineScope(CoroutineContexts.create(Dispatchers.Default).plus(QuanetroExceptionHandler(CoroutineExceptionHandler)))
    /**
     * Created without replay or buffer. With collectors present, emit suspends until each has
     * taken the value; with none, the value is dropped. init collects it.
     */
    val stateFlow = MutableSharedFlow<Any?>()
    /**
     * Receives the RefreshEvent from reset(); nothing in this class collects it.
     */
    val eventFlow = MutableSharedFlow<Any?>()
    var enabled: Boolean = true
    /**
     * unblockCalculating passes it the last known location, and destroy resets it.
     */
    val locationListener = TaxiLocationTracker(this)

    /**
     * The one calculation in progress, or null; replaced in onOrderStateChanged and cleared by
     * destroy.
     */
    var calculation: QuanetroBase? = null
    /**
     * The repeating tick started in onOrderStateChanged; cancelled before each restart, by stopJob
     * and by destroy.
     */
    var tickJob: Job? = null
    var priteNiaActive = false
    /** Set once a check has launched a reload for a server total that differs from the local price. */
    var reloadScheduled = false
    var lastLocation: Location? = null

    var pendingWaitSeconds: Int = 0
    var notifyActive = false

    /**
     * Collects priteNiaHelper.waitingLock into onPriteNiaStateChanged; replaced on each start and
     * cancelled by destroy.
     */
    var priteNiaStateJob: Job? = null
    /**
     * Collects priteNiaHelper.notifyEvents into onPriteNiaNotify; replaced on each start and
     * cancelled by destroy.
     */
    var priteNiaNotifyJob: Job? = null

    /**
     * The StateRestoreLambda task; a new one starts only when this one is null or no longer
     * active.
     */
    var routeJob: Job? = null

    var stateDeferred: Deferred<Any?>? = null
    /**
     * Shared by concurrent calculate callers; replaced once it is no longer active.
     */
    var calcDeferred: Deferred<Any?>? = null
    /**
     * Shared the same way by awaitPending callers.
     */
    var pendingDeferred: Deferred<Any?>? = null

    init {
        // Each value on stateFlow runs LocationUpdateCoroutine with kind 0, and each EventBus
        // event runs it with kind 1; the value itself is not passed on.
        CoroutineCollector(stateFlow.asSharedFlow(), collector(0), 5).launchIn(coroutineScope)
        val appEvents = EventBus.events()
        CoroutineCollector(appEvents, collector(1), 5).launchIn(coroutineScope)
    }

    /**
     * -1 means no value; destroy sets this and lastWaitStartMs back to -1.
     */
    var lastBlockTimeMs: Long = -1
    var lastWaitStartMs: Long = -1
    var lastCalcTimeMs: Long = -1

    /** The total time of the last trip summary a check produced; -1 before the first one. */
    var lastSummaryTotalTime: Long = -1

    /**
     * Acts only while calculating. The timeout is stored in milliseconds, so seconds = 30 gives
     * 30000, counted from lastTickTime set to now. Waiting is then set true and TrackerCoroutine
     * kind 0 is handed to W7.F_2.h.
     */
    fun blockCalculating(seconds: Long) {
        if (!isCalculating()) return
        AppUtils.log("QuanetroHelper", "block_calculating")
        val calculationData = calculation
        if (calculationData != null) {
            calculationData.timeoutMs = seconds * 1000L
            calculationData.lastTickTime = System.currentTimeMillis()
            calculationData.waiting.set(true)
        }
        W7.F_2.h(
            coroutineScope,
            null,
            null,
            task { TrackerCoroutine(this, 0)() },
            3
        )
    }

    // Starts the shared calculation for the order unless one is already running, then awaits it.
    suspend fun calculate(order: Order, calculation: QuanetroBase, count: Int = 0, force: Boolean = false): Any? {
        val current = this.calcDeferred
        // A missing, finished or cancelled deferred is replaced. While one is active, later
        // callers share its result, and their own order, calculation, count and force are ignored.
        if (current == null || !current.isActive) {
            this.calcDeferred = W7.F_2.a(
                coroutineScope,
                task { QuanetroCheckLambda(count, calculation, this, force, order)(it) }
            )
        }
        // await rethrows the task's exception if it failed, and throws CancellationException if it
        // was cancelled.
        return this.calcDeferred!!.await()
    }

    /**
     * The next attempt ([count]) of the calculation that is running, called from its own task: the
     * check runs on inside that task (awaiting [calcDeferred] there would wait on itself), and its
     * result is the task's.
     */
    suspend fun awaitCalculation(order: Order, calculation: QuanetroBase, count: Int): Any? =
        kotlinx.coroutines.coroutineScope { QuanetroCheckLambda(count, calculation, this@QuanetroHelper, false, order)(this) }

    /**
     * Without a calculation it returns the ORDER_NOT_FOUND message with no response. Otherwise
     * OrderPriceCheck runs for the calculation's order, and its result is cast to TicketResult.
     */
    suspend fun recalculate(
        type: Int,
        amount: Int,
        extraAmount: Int,
        paymentType: PaymentType,
        newPaymentType: PaymentType,
        bonusAmount: Int,
        discount: Int?,
        isFinal: Boolean
    ): TicketResult {
        val calculation = this.calculation
        if (calculation != null) {
            val orderId = calculation.orderId
            // The arguments go to OrderPriceCheck in its own order, not this method's parameter
            // order, so match them by name when editing. orderId is read before the task starts.
            return W7.F_2.k(
                coroutineScope.coroutineContext,
                task { OrderPriceCheck(
                    paymentType,
                    amount,
                    discount,
                    this,
                    orderId,
                    newPaymentType,
                    extraAmount,
                    bonusAmount,
                    isFinal,
                    type,
                )(it) }
            ) as TicketResult
        }
        return TicketResult.Error(apiErrorUtils.getErrorCodeMessage(ErrorCode.ORDER_NOT_FOUND), null)
    }

    // With excludeWaiting the paid waiting cost is left out of the rounded price.
    fun calculatePrice(excludeWaiting: Boolean): EmptyState {
        // Trace: speedFactor 1.5 and minFinPrice 100 give basePrice 150. A rawTotal of 120 gives
        // 180, plus a waiting cost of 20 makes 200. The maximum, 200, minus a counter of 10 is
        // 190. An extraCharge of 5 gives 195, and sequence 0 keeps it. An option cost of 10,
        // scaled to 15, gives 210, which a step of 50 rounds to 200. excludeWaiting then gives
        // 180; otherwise parkingSum is added.
        val localCalc = this.calculation
        // Without a calculation the factor is 1.0 and the base, raw and waiting amounts are 0, so
        // only the current order's extraCharge, sequence and parkingSum remain.
        val multiplier = localCalc?.speedFactor ?: 1.0

        val basePrice = ((localCalc?.stats?.minFinPrice ?: 0) * multiplier).toInt()

        // The waiting cost is not scaled by speedFactor, and it is added before the comparison
        // with the minimum price.
        val waitingCost = getPriteNiaCost()

        // The calculation's counter is taken off after the larger price is chosen.
        val waitingFeeApplied = calculation?.counter ?: 0

        val rawTotal = calculation?.let { calc ->
            val c = calc.stats
            // Each of the three parts is truncated to Int before summing, so fractions are dropped
            // per part.
            val sum = (c.distanceCharged * c.priceKm + c.accumulatedKmCharge).toInt() +
                    (c.timeCharge(c.timeLeft, c.priceMin) + c.accumulatedTimeCharge).toInt() +
                    c.splitPrice.toInt()
            sum
        } ?: 0

        val adjustedTotal = (rawTotal * multiplier).toInt()

        val candidatePrice = adjustedTotal + waitingCost

        // True when the minimum price wins, including a tie.
        val basePriceUsed = basePrice >= candidatePrice

        val maxOf = maxOf(basePrice, candidatePrice)
        val subtracted = maxOf - waitingFeeApplied

        val currentOrder = executingOrdersHelper.currentOrder()
        // Negative extraCharge and sequence values count as 0, and neither is scaled by
        // speedFactor.
        val plusQ = subtracted + (currentOrder?.extraCharge ?: 0).coerceAtLeast(0)

        val currentOrder2 = executingOrdersHelper.currentOrder()
        val plusY = plusQ + (currentOrder2?.sequence ?: 0).coerceAtLeast(0)

        // Only the option costs among the order extras are scaled by speedFactor.
        val additionalCost = (getAdditionalCost() * multiplier).toInt()
        val withExtras = plusY + additionalCost

        val finalPrice = if (excludeWaiting) {

            // Here the unscaled waiting cost is taken off after rounding, so the result need not
            // be a multiple of the step; parkingSum is added only in the other branch.
            val rounded = roundToStep(withExtras)
            val subtractWaiting = rounded - waitingCost

            subtractWaiting
        } else {

            val rounded = roundToStep(withExtras)

            val currentOrder3 = executingOrdersHelper.currentOrder()
            val plusFixed = rounded + (currentOrder3?.parkingSum ?: 0).coerceAtLeast(0)
            plusFixed
        }
        // A negative result, for example from a large counter, becomes 0. basePriceUsed is
        // returned as it was computed before the subtractions.
        val clamped = finalPrice.coerceAtLeast(0)

        return EmptyState(clamped, basePriceUsed)
    }

    /**
     * Counts only when a current order exists and has the calculation's orderId. Each option id is
     * looked up in the pult settings, and that option's sortOrder is added as its cost. A missing
     * settings object, list or option adds 0, negative values add 0, and a repeated id is counted
     * each time. Example: optionIds [3, 7], with option 3 at 20 and option 7 absent, give 20.
     */
    fun getAdditionalCost(): Int {
        val orderById = executingOrdersHelper.currentOrder()
        if (orderById?.orderId == calculation?.orderId && orderById != null) {
            var sum = 0

            for (i in orderById.optionIds) {
                val settingsEntity = SettingsHolder.pultSettings?.settings
                val cost: Int
                if (settingsEntity != null) {
                    val list = settingsEntity.options
                    if (list != null) {
                        val o = list.firstOrNull { it.id == i }
                        cost = if (o != null) o.sortOrder else 0
                    } else {
                        cost = 0
                    }
                } else {
                    cost = 0
                }
                sum += max(0, cost)
            }

            return sum
        }
        return 0
    }

    /**
     * The per-minute rate is the weight of the calculation's extraTariff. The cost is 0 with no
     * calculation, no extraTariff, a rate of 0 or less, or no waiting seconds. Example: a weight
     * of 2.5 and 3 billable minutes give 7.
     */
    fun getPriteNiaCost(): Int {
        var result = 0
        val waitingSeconds = getWaitingSeconds()

        if (waitingSeconds > 0) {
            val orderWaitingMinutes = calculation
            val orderWaitingMinutes2 = orderWaitingMinutes?.extraTariff
            val price =
                if (orderWaitingMinutes != null && orderWaitingMinutes2 != null) orderWaitingMinutes2.weight else 0.0

            if (price > 0.0) {
                // priteNiaHelper decides how seconds become minutes. The product is truncated
                // toward zero.
                result = if (waitingSeconds > 0L) (PriteNiaHelper.billableMinutes(waitingSeconds) * price).toInt() else 0
            }
        }

        return if (result > 0) result else 0
    }

    /**
     * Counts only for a current order with the calculation's orderId. Positive maxFare and
     * roundTrip are taken as minutes, and priteNia waiting adds whole seconds while it runs for
     * this order. Example: maxFare 2, roundTrip 1 and 45500 ms of waiting give 120 + 60 + 45 =
     * 225.
     */
    fun getWaitingSeconds(): Long {
        var waitTimeSeconds: Long = 0
        val orderById = executingOrdersHelper.currentOrder()

        if (orderById != null && orderById.orderId == calculation?.orderId) {
            if (orderById.maxFare > 0) {
                waitTimeSeconds = orderById.maxFare * 60L
            }
            if (orderById.roundTrip > 0) {
                waitTimeSeconds += orderById.roundTrip * 60
            }

            if (isPriteNiaEnabled()) {
                waitTimeSeconds += priteNiaHelper.waitingMillis / 1000L
            }
        }

        return waitTimeSeconds
    }

    fun isCalculating(): Boolean {
        val calculation = this.calculation
        // A calculation that exists but is not running counts as not calculating.
        return calculation != null && calculation.running.get()
    }

    fun isPriteNiaEnabled(): Boolean {
        val calculation = this.calculation
        // With no calculation, the id -1 is checked.
        return priteNiaHelper.isRunningFor(calculation?.orderId ?: -1L)
    }

    /**
     * The last location is passed to locationListener while waiting is still true. Waiting is
     * cleared after that, and then TrackerCoroutine kind 5 runs.
     */
    fun unblockCalculating() {
        if (!isCalculating()) return

        AppUtils.log("QuanetroHelper", "unblock_calculating")
        locationListener.onLocation(gpsLocationProvider.lastLocation(), true, false)
        calculation?.waiting
            ?.set(false)

        W7.F_2.h(
            coroutineScope,
            null,
            null,
            task { TrackerCoroutine(this, 5)() },
            3
        )
    }


    fun updatePriteNia() {
        val calculation = this.calculation ?: return
        // Acts only for a running B2Quanetro; other calculation types are ignored.
        if (calculation is B2Quanetro && calculation.running.get()) {
            W7.F_2.h(
                coroutineScope,
                null,
                null,
                task { LocationUpdateCoroutine(this, 2).run(Unit) },
                3
            )
        }
    }

    fun refreshCalculation() {
        // The lock on this helper covers both reading calculation and handing the
        // SuspendingTaskLambda to W7.F_2.h; no other method of this class takes it.
        synchronized(this) {
            val calculation = this.calculation ?: return
            W7.F_2.h(
                coroutineScope,
                null,
                null,
                SuspendingTaskLambda(
                    calculation,
                    this,
                    null,
                    13
                ),
                3
            )
        }
    }

    /** Stops the periodic tick, so no further checks start after a failed one. */
    fun stopJob() {
        tickJob?.cancel(null)
    }

    fun destroy() {
        // Does nothing when there is no calculation and none of the jobs below is active.
        if (calculation == null && tickJob?.isActive != true && priteNiaStateJob?.isActive != true &&
            priteNiaNotifyJob?.isActive != true
        ) return

        AppUtils.log("QuanetroHelper", "destroy")
        locationListener.reset()
        // The calculation is stopped and emptied before the reference is dropped, so code still
        // holding it sees running false and counter 0.
        val calculation = this.calculation
        if (calculation != null) {
            AppUtils.log("QuanetroHelper calc", "stop")
            calculation.running.set(false)
            calculation.job?.cancel(null)
            calculation.waiting.set(false)
            calculation.clear()
            calculation.counter = 0
        }
        this.calculation = null

        // TrackerCoroutine kind 1 runs after calculation is already null.
        W7.F_2.h(
            coroutineScope,
            null,
            null,
            task { TrackerCoroutine(this, 1)() },
            3
        )

        // routeJob and the deferreds are not touched here.
        tickJob?.cancel(null)
        priteNiaActive = false
        lastBlockTimeMs = -1
        lastWaitStartMs = -1
        lastLocation = null

        priteNiaStateJob?.cancel(null)

        priteNiaNotifyJob?.cancel(null)
        notifyActive = false
    }

    /**
     * The status is checked before the order, so a status outside carrying ends the calculation
     * even while an order is current.
     */
    fun onOrderStateChanged() {
        val orderStatus = WorkStatusManager.status
        val previousStatus = WorkStatusManager.previousStatus

        // A transient status leaves the quanetro as it is, neither starting nor stopping it.
        if (orderStatus.isBusy) return

        // The quanetro only runs while the client is being carried, also through a lost connection or position.
        if (!(orderStatus == DriverStatus.CLIENT_IN_CAR ||
                    orderStatus == DriverStatus.BY_ROUTE ||
                    orderStatus == DriverStatus.AT_UNLOADING ||
                    ((orderStatus == DriverStatus.NO_COORDINATES || orderStatus == DriverStatus.NO_CONNECTION) &&
                            (previousStatus == DriverStatus.CLIENT_IN_CAR || previousStatus == DriverStatus.BY_ROUTE || previousStatus == DriverStatus.AT_UNLOADING)))
        ) {
            destroy()
            return
        }

        val order = this.executingOrdersHelper.currentOrder()
        // Having no current order ends the calculation.
        if (order == null) {
            destroy()
            return
        }
        val orderId = order.orderId
        val quanetroType = order.quanetroType
        // A quanetro type of NONE ends the calculation through the last else branch.
        if (quanetroType != ConfigInfo.NONE) {

            val calculation = this.calculation
            // A running calculation for the same order is kept as it is. Anything else starts
            // over, replacing the collectors, the calculation and the tick.
            if (calculation == null || calculation.orderId != orderId || !isCalculating()) {

                AppUtils.log("QuanetroHelper", "start $orderId $quanetroType")
                // Each collector is cancelled before its replacement starts, so only one of each
                // runs.
                priteNiaStateJob?.cancel(null)
                this.priteNiaStateJob = CoroutineCollector(
                    priteNiaHelper.waitingLock,
                    SwitchFunctionReference(
                        2,
                        this,
                        QuanetroHelper::class.java,
                        "onPriteNiaStateChanged",
                        "onPriteNiaStateChanged(Lru/seltetia/android/pult/work_data/pritenia/PriteNiaEvent;)V",
                        4,
                        15
                    ),
                    5
                ).launchIn(coroutineScope)
                priteNiaNotifyJob?.cancel(null)
                this.priteNiaNotifyJob = CoroutineCollector(
                    priteNiaHelper.notifyEvents,
                    SwitchFunctionReference(
                        2,
                        this,
                        QuanetroHelper::class.java,
                        "onPriteNiaNotify",
                        "onPriteNiaNotify(Lru/seltetia/android/pult/work_data/pritenia/PriteNiaNotifyEvent;)V",
                        4,
                        16
                    ),
                    5
                ).launchIn(coroutineScope)

                // B2 and B2_BY_A use B2Quanetro; other types need the order's extras as their
                // tariff.
                if (quanetroType == ConfigInfo.B2 || quanetroType == ConfigInfo.B2_BY_A) {
                    this.calculation = B2Quanetro(quanetroRepository, this, order, this)
                } else {
                    val currentTariff = order.extras
                    if (currentTariff != null) {
                        this.calculation = OrderQuanetro(order, currentTariff, this, quanetroType)
                    } else {
                        // Without extras no new calculation is assigned. The tariff-not-found
                        // message is shown only when the value passed to Toaster.show is non-null.
                        val stringId = MessageResources.tariffNotFound
                        val applicationScope = PultApp.appContext
                        val activity = com.bumptech.glide.c_2.f()
                        if (activity != null) {
                            val mainHandler = Toaster.mainHandler
                            Toaster.show(activity, stringId)
                        }
                    }
                }

                // TrackerCoroutine kind 3 runs whether or not a calculation was created.
                W7.F_2.h(
                    coroutineScope,
                    null,
                    null,
                    task { TrackerCoroutine(this, 3)() },
                    3
                )

                // The order id and status code are copied now, so the restore task uses the values
                // from this start.
                val orderId = order.orderId
                val orderStatus = order.status
                val currentJob = this.routeJob
                if (currentJob == null || !currentJob.isActive) {

                    this.routeJob = W7.F_2.h(
                        coroutineScope,
                        null,
                        null,
                        task { StateRestoreLambda(0, this, orderId, orderStatus.code)(it) },
                        3
                    )
                }

                // The old tick is cancelled first. The new one runs LocationUpdateCoroutine kind
                // 3, with 250 ms and 0 ms passed as its durations.
                tickJob?.cancel(null)
                this.tickJob = PeriodicLaunchers.launchPeriodic(
                    coroutineScope,
                    { LocationUpdateCoroutine(this@QuanetroHelper, 3).run(Unit) },
                    250L.toDuration(DurationUnit.MILLISECONDS),
                    0L.toDuration(DurationUnit.MILLISECONDS)
                )
                return
            } else {
                return
            }
        } else {
            destroy()
            return
        }
    }

    /**
     * The step comes from the settings entry for the current order's first payment type code; no
     * order, no entry or a step of 0 or less leaves the price unchanged. Halves round up: with
     * step 50, 175 has remainder 25 and becomes 200, while 174 has remainder 24 and becomes 150. A
     * negative price keeps a negative remainder, so -30 becomes 0.
     */
    fun roundToStep(price: Int): Int {
        var i3 = price
        val orderById = this.executingOrdersHelper.currentOrder()
        if (orderById == null) {
            return i3
        }

        val roundingStep = (this.pultSettings.getSettingsOrDefault().quanetroRoundSett[orderById.paymentTypeFirst.code] ?: -1)
        if (roundingStep <= 0) {
            return i3
        }

        val remainder = i3 % roundingStep

        // Comparing with step / 2.0 keeps an odd step exact: with step 5, a remainder of 3 rounds
        // up and a remainder of 2 rounds down.
        if (remainder >= roundingStep / 2.0) {

            i3 = (i3 - remainder) + roundingStep
        } else {

            i3 -= remainder
        }

        return i3
    }

    // A B2 calculation reports each change of its current tariff; the screens get the tariff as a
    // booking event on stateFlow.
    suspend fun onTariffChanged(tariff: TaxiBooking?) {
        // A null tariff emits nothing.
        if (tariff != null) {
            stateFlow.emit(QuanetroBookingEvent(tariff))
        }
    }

    // The coroutine builders and the collectors take the tasks as suspend lambdas.
    private fun task(block: suspend (CoroutineScope) -> Any?): suspend CoroutineScope.() -> Any? = { block(this) }

    /**
     * The collected value is ignored; each value starts a new LocationUpdateCoroutine with the
     * given kind.
     */
    private fun collector(kind: Int): suspend (Any?) -> Any? = { LocationUpdateCoroutine(this, kind).run(Unit) }

    /**
     * Sends the way driven so far and works out the trip's total: a DataHolder with the trip
     * summary, or a SendResultError with the message to show.
     */
    suspend fun requestQuanetroState(): Any? = QuanetroSyncCoroutine(this)()

    /**
     * Tells the collectors of [eventFlow] that the shown trip may have changed: after a state
     * event and after each GPS fix handled while calculating.
     */
    suspend fun reset() {
        eventFlow.emit(RefreshEvent())
    }

    suspend fun awaitPending(): Any? {
        val pending = this.pendingDeferred
        // Shared like calculate: while the TrackerCoroutine kind 4 task is active, later callers
        // await that same deferred.
        if (pending == null || !pending.isActive) {
            this.pendingDeferred = W7.F_2.a(
                coroutineScope,
                task { TrackerCoroutine(this, 4)() }
            )
        }
        return this.pendingDeferred!!.await()
    }


    companion object {
        /** Records the total time of the summary a check has just produced. */
        @JvmStatic
        fun setLastSummary(helper: QuanetroHelper, totalTime: Long) {
            helper.lastSummaryTotalTime = totalTime
        }
    }

    /**
     * Sends the ticket payment through [quanetroRepository]; [continuation] is the caller's state
     * machine, resumed with the [TicketResult]: [TicketResult.Empty] when the server accepted it,
     * else an error with the response and no message of its own (the default one is shown, or,
     * for a [CodeResponse], the amount still due).
     */
    fun createTicket(orderId: Long, amount: Int, bonus: Int, paymentType: PaymentType, additionalPaymentType: PaymentType, extra: Int, statusId: Int?, sendTicket: Boolean, continuation: kotlin.coroutines.Continuation<*>): Any? {
        // The caller must pass a continuation that expects a TicketResult; the cast is not
        // checked.
        @Suppress("UNCHECKED_CAST")
        val target = continuation as kotlin.coroutines.Continuation<TicketResult>
        val send: suspend () -> TicketResult = {
            val result = quanetroRepository.createTicket(orderId, amount, bonus, paymentType, additionalPaymentType, extra, statusId, sendTicket)
            if (result.isOk && result !is CodeResponse) TicketResult.Empty else TicketResult.Error(null, result)
        }
        // Returns the TicketResult directly if the request finishes without suspending. Otherwise
        // it returns COROUTINE_SUSPENDED, and target is resumed later with the result.
        return send.startCoroutineUninterceptedOrReturn(target)
    }
}
