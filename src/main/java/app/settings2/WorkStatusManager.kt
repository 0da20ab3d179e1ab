package app.settings2

import app.coroutines5.DefaultExceptionHandler as ScopeExceptionHandler
import app.util.common.CommonUtils
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import app.status.DriverStatus
import app.utils.AppUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.concurrent.TimeUnit

object WorkStatusManager {
    @JvmField
    var markA: Long = 0

    @JvmField
    var markB: Long = 0

    @JvmField
    var lastRecord: SessionKey? = null

    @JvmField
    var started: Boolean = false

    @JvmField
    val items = ArrayList<Any?>()

    @JvmField
    val scope: CoroutineScope = CoroutineScope(
        CommonUtils.contextWith(Dispatchers.IO) +
        ScopeExceptionHandler(CoroutineExceptionHandler.Key))

    @JvmField
    val customStatusDescriptions: MutableMap<DriverStatus, String> = Collections.synchronizedMap(HashMap())

    @JvmField
    var currentStatus = DriverStatus.DEFAULT

    @JvmField
    var previousStatus = DriverStatus.DEFAULT

    /**
     * Stays -1 until startSession stamps it.
     */
    @JvmField
    var statusSince: Long = -1

    @JvmField
    var statusA = 30

    @JvmField
    var statusB = 30

    @JvmField
    var statusC = 30

    @JvmField
    val statusFlow = MutableStateFlow(DriverStatus.DEFAULT)

    @Synchronized
    fun markStartA() {
        markA = System.currentTimeMillis()
    }

    @JvmStatic
    fun elapsedSinceMarkA(unit: TimeUnit): Long {
        // If markStartA was never called, markA is 0, so this returns the time since the epoch.
        val elapsed = System.currentTimeMillis() - markA
        // convert truncates, so 1999 ms becomes 1 second.
        return when (unit) {
            TimeUnit.MILLISECONDS -> elapsed
            else -> unit.convert(elapsed, TimeUnit.MILLISECONDS)
        }
    }

    @Synchronized
    fun markStartB() {
        markB = System.currentTimeMillis()
    }

    /**
     * Truncates: 59 999 ms gives 59.
     */
    @JvmStatic
    fun elapsedSecondsSinceMarkB(): Long = TimeUnit.SECONDS.convert(
        System.currentTimeMillis() - markB, TimeUnit.MILLISECONDS
    )

    @JvmStatic
    fun startSession() {
        started = true
        statusSince = System.currentTimeMillis()
    }

    @JvmStatic
    fun setStatusDescription(status: DriverStatus, description: String?) {
        // Locks the map itself, the same lock synchronizedMap uses internally.
        synchronized(customStatusDescriptions) {
            // A null or empty description keeps any earlier one for that status. This method
            // cannot remove an entry.
            if (description != null && description.isNotEmpty()) {
                customStatusDescriptions[status] = description
            }
        }
    }

    @Synchronized
    fun getStatus(): DriverStatus {
        return currentStatus
    }

    @Synchronized
    fun setStatus(status: DriverStatus) {
        // A repeated status returns here, so it causes no log, no emission and no sound.
        if (currentStatus == status) return

        AppUtils.log("WORK_STATUS", "Receive Status $status")
        previousStatus = currentStatus
        currentStatus = status
        statusChanges++
        // The value is set under the lock, so the flow follows the order of the changes.
        statusFlow.value = status

        if (previousStatus != currentStatus) {
            // Each branch pair is mutually exclusive, so at most one sound plays per change.
            when {
                // потеря связи с GPS при включенном статусе
                currentStatus == DriverStatus.NO_COORDINATES && previousStatus != DriverStatus.DEFAULT && previousStatus != DriverStatus.SHIFT_CLOSED -> {
                    SoundPlayer.play(AnalyticsEvent.LOST_GPS)
                }
                // Необходимо пройти автоосмотр
                currentStatus == DriverStatus.NEED_AUTO_INSPECTION -> {
                    SoundPlayer.play(AnalyticsEvent.NEED_AUTO_INSPECTION)
                }
                // Перерыв закончен
                previousStatus == DriverStatus.BREAK && (currentStatus == DriverStatus.SELECTION_ORDER || currentStatus == DriverStatus.ONLY_NON_CASH) -> {
                    SoundPlayer.play(AnalyticsEvent.BREAK_IS_FINISHED)
                }
            }
        }
    }

    @Synchronized
    fun setDelay(delay: Int) {
        // Only statusC changes here; statusA and statusB keep 30.
        statusC = delay
    }

    /** How many times the status changed since the app started. */
    @Volatile
    private var statusChanges = 0

    /** Ids of the server messages already received, so a repeated one is recognised. */
    @JvmField
    val receivedIds: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** The status must be older than this, in seconds, before the ILS orders alert is shown. */
    const val minStatusAge = 60L

    /** ...and must have changed more than this many times. */
    const val minStatusChanges = 0

    val instance: WorkStatusManager
        get() = this

    val state: WorkStatusManager
        get() = this

    @get:JvmName("statusValue")
    @set:JvmName("statusValue")
    var status: DriverStatus
        get() = getStatus()
        set(value) = setStatus(value)

    fun status(): DriverStatus = getStatus()

    fun current(): DriverStatus = getStatus()

    fun currentStatus(): DriverStatus = getStatus()

    val connectionStatus: DriverStatus
        get() = getStatus()

    val lastStatus: DriverStatus
        get() = previousStatus

    val workStatus: StateFlow<DriverStatus>
        get() = statusFlow

    val workStatuses: StateFlow<DriverStatus>
        get() = statusFlow

    /** Seconds the driver has to confirm an offered order; the server sends it as status1. */
    var status1: Int
        get() = statusA
        set(value) {
            statusA = value
        }

    /** Seconds the F2 confirmation stays open; the server sends it as status2. */
    var status2: Int
        get() = statusB
        set(value) {
            statusB = value
        }

    val confirmTimeoutSeconds: Int
        get() = statusA

    val f2TimeoutSeconds: Int
        get() = statusB

    val delayA: Int
        get() = statusA

    val delayB: Int
        get() = statusB

    val delay: Int
        get() = statusC

    /** Time since the confirmation of an automatically offered order started. */
    fun elapsed(unit: TimeUnit): Long = elapsedSinceMarkA(unit)

    fun elapsedSinceMark(unit: TimeUnit): Long = elapsedSinceMarkA(unit)

    /** Seconds since the F2 confirmation of a manually taken order started. */
    fun elapsedSeconds(): Long = elapsedSecondsSinceMarkB()

    /** An order was offered automatically: its confirmation time starts now. */
    fun onAutoOrder() {
        markStartA()
    }

    /** The driver took an order by hand: the F2 confirmation time starts now. */
    fun onManualOrder() {
        markStartB()
    }

    /** Time since the session (and with it the current status) started; -1 before any session. */
    fun statusAge(unit: TimeUnit): Long =
        if (statusSince < 0) -1 else unit.convert(System.currentTimeMillis() - statusSince, TimeUnit.MILLISECONDS)

    fun statusChangeCount(): Int = statusChanges

    fun setDriverState(status: DriverStatus) {
        setStatus(status)
    }

    /** Sets the text shown for [status] in place of its usual description. */
    fun showState(status: DriverStatus, description: String?) {
        setStatusDescription(status, description)
    }

    /**
     * Asks for the driver's state to be loaded from the server again: the service's next tick
     * sends the position at once, and its answer is the state.
     */
    fun refresh() {
        startSession()
    }

    fun update() {
        refresh()
    }
}
