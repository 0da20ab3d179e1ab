package app.settings2

import app.util.common.CommonUtils
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import app.status.DriverStatus
import app.utils.AppUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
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
        // The emit runs later on the IO scope, after the lock is released. Collectors may
        // therefore see the change after setStatus has returned.
        scope.launch {
            statusFlow.emit(status)
        }

        if (previousStatus != currentStatus) {
            // Each branch pair is mutually exclusive, so at most one sound plays per change.
            when {
                // потеря связи с GPS при включенном статусе
                currentStatus == DriverStatus.NO_COORDINATES && previousStatus != DriverStatus.DEFAULT && previousStatus != DriverStatus.SHIFT_CLOSED -> {
                    SoundPlayer.playHistory(AnalyticsEvent.LOST_GPS)
                }
                // Необходимо пройти автоосмотр
                currentStatus == DriverStatus.NEED_AUTO_INSPECTION -> {
                    SoundPlayer.playHistory(AnalyticsEvent.NEED_AUTO_INSPECTION)
                }
                // Перерыв закончен
                previousStatus == DriverStatus.BREAK && (currentStatus == DriverStatus.SELECTION_ORDER || currentStatus == DriverStatus.ONLY_NON_CASH) -> {
                    SoundPlayer.playHistory(AnalyticsEvent.BREAK_IS_FINISHED)
                }
            }
        }
    }

    @Synchronized
    fun setDelay(delay: Int) {
        // Only statusC changes here; statusA and statusB keep 30.
        statusC = delay
    }
}
