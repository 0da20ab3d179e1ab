/*
 * Keeps a work timer for the driver's active order and turns it into chargeable minutes. setState
 * publishes a StateEvent on stateFlow and starts or cancels a 250 ms ticker that publishes
 * TimeEvent values from getTotalSeconds. Start and toggle requests go through restartTimer, which
 * hands the action and this helper to OrderTimerAction. syncState loads a TimerSnapshot for the
 * order, and applySnapshot copies it into the shared fields that getTotalSeconds, computeElapsed
 * and getChargeUnits read. reset, also reached through hideLoading, clears the timer fields.
 */
package app.chat

import android.os.Build
import android.os.SystemClock
import app.common2.AppFeature
import app.common2.FeatureGate
import app.coroutine.PultSettings
import app.driver.track.OrderTimerAction
import app.order3.Order
import app.orders.ExecutingOrdersHelper
import app.orders.LoadingCallback
import app.form.AppHelpers.withErrorHandler as scopeContext
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import app.time.TrueTimeClock
import app.util2.isInactive
import app.util2.launchPeriodic
import app.util4.ErrorMessageMapper
import app.utils.AppUtils
import order.state.LifecycleEvent
import order.state.TimerSnapshot
import upload.DriverImageRepository
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class OrderTimerHelper(
    val repository: DriverImageRepository,
    private val apiErrorUtils: ErrorMessageMapper,
    private val executingOrdersHelper: ExecutingOrdersHelper,
    private val pultSettings: PultSettings
) : LoadingCallback {

    /**
     * Errors from coroutines in this scope go to the app's error handler.
     */
    private val scope = CoroutineScope(
        scopeContext(Dispatchers.IO)
    )

    /**
     * Renames the JVM setter so that the property setter and the setState(LifecycleEvent) method
     * below do not get the same JVM signature.
     */
    @set:JvmName("setStateValue")
    var state = LifecycleEvent.DEFAULT
    var lastOrderId: Long = -1
    /**
     * Created without replay or buffer, so events emitted while nobody collects are dropped, and
     * emit suspends until the current collectors take the value.
     */
    val stateFlow = MutableSharedFlow<AddressField>()

    // Логика таймера
    private var timerJob: Job? = null
    /**
     * Holds the pending OrderTimerAction result; while it is active, restartTimer callers await it
     * instead of starting another action.
     */
    private var tickJob: Deferred<Any?>? = null
    private var pendingJob: Deferred<*>? = null
    private var syncJob: Job? = null

    private var startTime: Long = -1  // Время старта заказа (в мс от эпохи)
    var pausedAt: Long = -1   // Время начала паузы (в мс от эпохи), или -1, если не на паузе
    private var lastSyncTime: Long = -1

    var elapsedSeconds: Long = 0 // Текущее время работы в секундах (без учёта пауз)

    private var pausedMinutes: Int = 0   // Суммарное время паузы (в минутах)
    var baseSeconds = 0L         // Накопленное время
    var pauseOffset: Long = 0    // Смещение в секундах, вычитаемое из времени работы

    private var minLimit = 0

    override fun showLoading() {
    }

    override fun hideLoading() {
        reset()
    }

    override fun showData(order: Order) {
        // ничего
    }

    suspend fun startOrderTimer(): Boolean {
        if (!FeatureGate.isEnabled(AppFeature.GF_ORDER_TIMER)) return false
        val order = executingOrdersHelper.getActiveOrder() ?: return false
        val id = order.orderId
        if (state != LifecycleEvent.DEFAULT && lastOrderId == id) return false
        AppUtils.log(TAG, "start 1")
        return restartTimer(id, LifecycleEvent.RUNNING)
    }

    suspend fun restartTimer(orderId: Long, action: LifecycleEvent): Boolean {
        // Concurrent callers share one in-flight action: a call made while tickJob is active
        // awaits that job, and its own orderId and action are not used.
        if (tickJob?.isActive != true) {
            tickJob = scope.async {
                OrderTimerAction(action, orderId, this@OrderTimerHelper, 1)(this)
            }
        }
        return tickJob!!.await() as Boolean
    }

    private fun startTicker() {
        if (timerJob.isInactive()) {
            AppUtils.log(TAG, "startTimer")
            timerJob = scope.launchPeriodic(
                {
                    val time = getTotalSeconds()
                    // A total of zero or less forces RUNNING. A positive total is emitted as a
                    // TimeEvent, and the unchanged state is passed back, so setState does nothing.
                    // Example: baseSeconds 0 and no pause give 0.
                    setState(
                        if (time <= 0) LifecycleEvent.RUNNING else {
                            stateFlow.emit(TimeEvent(time))
                            state
                        }
                    )
                },
                250.milliseconds,
                250.milliseconds
            )
        }
    }

    /**
     * Called from ticker and snapshot coroutines on the IO scope as well as from direct callers;
     * passing the current state does nothing.
     */
    @Synchronized
    fun setState(state: LifecycleEvent) {
        if (this.state != state) {
            this.state = state
            scope.launch { stateFlow.emit(StateEvent(state)) }

            AppUtils.log(TAG, "state_changed ${this.state}")

            // ON_PAUSE keeps the ticker running, since getTotalSeconds grows only while paused;
            // every other state cancels it.
            if (this.state == LifecycleEvent.RUNNING ||
                this.state == LifecycleEvent.ON_PAUSE
            ) {
                startTicker()
            } else {
                AppUtils.log(TAG, "stopTimer")
                timerJob?.cancel()
            }
        }
    }

    companion object {
        private const val TAG = "GruzOrderTimerHelper"
    }

    /**
     * Returns baseSeconds plus the whole seconds since pausedAt while paused, and baseSeconds
     * alone otherwise. Example: baseSeconds 600 and a pause begun 90 500 ms ago give 600 + 90 =
     * 690.
     */
    fun getTotalSeconds(): Long {
        // На паузе к накопленному времени добавляются секунды с начала паузы
        var pausedSeconds = 0L
        if (pausedAt > 0) { // пауза
            val now = try {
                // On API 33 and above, network time is tried first; if it throws, device time is
                // used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    SystemClock.currentNetworkTimeClock().millis()
                } else {
                    TrueTimeClock.deviceTimeMillis()
                }
            } catch (e: Throwable) {
                TrueTimeClock.deviceTimeMillis()
            }
            pausedSeconds = (now - pausedAt) / 1000
        }
        return baseSeconds + pausedSeconds
    }

    fun reset() {
        AppUtils.log(TAG, "cancel")
        // Runs first, so the ticker is cancelled and a DEFAULT StateEvent is sent (if the state
        // differed) before the fields are cleared.
        setState(LifecycleEvent.DEFAULT)
        lastOrderId = -1L
        lastSyncTime = -1L
        startTime = -1
        elapsedSeconds = 0L
        pausedMinutes = 0
        minLimit = 0
        pausedAt = -1L
        baseSeconds = 0L
        pauseOffset = 0L
    }

    fun syncState() {
        if (!FeatureGate.isEnabled(AppFeature.GF_ORDER_TIMER)) return
        val order = executingOrdersHelper.getActiveOrder() ?: return
        val id = order.orderId
        val status = WorkStatusManager.status
        if (status.isBusy ||
            (status != DriverStatus.CLIENT_IN_CAR && status != DriverStatus.AT_UNLOADING)
        ) return
        if (state != LifecycleEvent.DEFAULT && lastOrderId == id) return
        AppUtils.log(TAG, "syncState")

        // Без смены заказа загрузка не чаще раза в 15 секунд
        val orderChanged = state != LifecycleEvent.DEFAULT && lastOrderId != id
        // Unless the order changed, this loads at most once per 15 s; the initial lastSyncTime of
        // -1 lets the first call through.
        if (!orderChanged && System.currentTimeMillis() - lastSyncTime <
            TimeUnit.SECONDS.toMillis(15L)
        ) return
        if (syncJob?.isActive == true) return // уже идёт загрузка

        AppUtils.log(TAG, "loadTimerStateAndSync")
        lastSyncTime = System.currentTimeMillis()
        syncJob?.cancel()
        syncJob = scope.launch {
            applySnapshot(id, repository.loadTimerState(id))
        }
    }

    fun applySnapshot(orderId: Long, snapshot: TimerSnapshot) {
        // The snapshot's state is applied first and then replaced by FINISHED whenever
        // startCalendar is set, so one call can emit two StateEvents.
        setState(snapshot.state)
        val start = snapshot.startCalendar?.timeInMillis
        if (snapshot.startCalendar != null) {
            setState(LifecycleEvent.FINISHED)
        }
        if (state in listOf(
                LifecycleEvent.RUNNING,
                LifecycleEvent.ON_PAUSE,
                LifecycleEvent.FINISHED
            )
        ) {
            AppUtils.log(TAG, "syncStateImp")

            lastOrderId = orderId
            pausedMinutes = snapshot.pauseMinutes
            minLimit = snapshot.minLimit
            startTime = snapshot.endCalendar?.timeInMillis ?: -1L
            baseSeconds = snapshot.totalSeconds
            // A pause start is kept only for ON_PAUSE; -1 makes getTotalSeconds ignore the pause.
            pausedAt = if (state == LifecycleEvent.ON_PAUSE) {
                snapshot.pauseCalendar?.timeInMillis ?: -1L
            } else -1L
            // Must follow the baseSeconds and pausedAt assignments, which getTotalSeconds reads,
            // and must precede computeElapsed, which subtracts it.
            pauseOffset = getTotalSeconds()

            if (state == LifecycleEvent.FINISHED) {
                // A FINISHED state read from the snapshot with no startCalendar leaves
                // elapsedSeconds at its old value.
                if (start != null) {
                    elapsedSeconds = computeElapsed(start)
                }
            } else {
                val now = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        SystemClock.currentNetworkTimeClock().millis()
                    } else {
                        TrueTimeClock.deviceTimeMillis()
                    }
                } catch (e: Throwable) {
                    TrueTimeClock.deviceTimeMillis()
                }
                elapsedSeconds = computeElapsed(now)
            }
            if (state == LifecycleEvent.RUNNING || state == LifecycleEvent.ON_PAUSE) {
                startTicker()
            }
        } else {
            reset()
        }
    }

    /**
     * Example: atTime 1 800 000 ms after startTime, 5 paused minutes and a pauseOffset of 600 give
     * 1800 - 300 - 600 = 900 seconds.
     */
    private fun computeElapsed(atTime: Long) =
        (atTime - startTime) / 1000 - pausedMinutes * 60 - pauseOffset

    fun getChargeUnits(): Int {
        val order = executingOrdersHelper.getActiveOrder() ?: return 0
        // floor(секунды / 60) + 1 минут за вычетом минут маршрута
        val elapsedMin = (60 - elapsedSeconds % 60 + elapsedSeconds) / 60 - (order.route?.minutes ?: 0)
        if (elapsedMin <= minLimit) return 0
        return if (elapsedMin > 0) {
            val minutes = elapsedMin.toInt()
            // Rounds minutes up to a multiple of gfDopTimeRoundMins when that value is positive.
            // Example: 8 minutes with a unit of 5 give remainder 3 and shift 2, so the result is
            // 10.
            val chargeUnit = if (minutes > 0) pultSettings.getSettingsOrDefault().gfDopTimeRoundMins else 0
            if (chargeUnit > 0) {
                val remainder = minutes % chargeUnit
                val shift = if (remainder != 0) chargeUnit - remainder else 0
                minutes + shift
            } else {
                minutes
            }
        } else {
            0
        }
    }

    suspend fun toggleState(orderId: Long): Boolean {
        if (!FeatureGate.isEnabled(AppFeature.GF_ORDER_TIMER)) return false
        // Only the tracked order in RUNNING or ON_PAUSE can be toggled; anything else returns
        // false.
        if (lastOrderId != orderId ||
            (state != LifecycleEvent.RUNNING && state != LifecycleEvent.ON_PAUSE)
        ) {
            return false
        }
        AppUtils.log(TAG, "toggleState")
        return restartTimer(orderId, if (state == LifecycleEvent.RUNNING) LifecycleEvent.ON_PAUSE else LifecycleEvent.RUNNING)
    }
}
