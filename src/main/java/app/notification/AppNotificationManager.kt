/*
 * Shows at most one notification at a time, in the container of a started or resumed activity, and
 * queues the rest by priority. show displays a notification, replaces a current one of lower
 * priority, or queues it. showNext keeps the dismiss timer in step with the current entry and
 * pulls the next queued entry once nothing is shown. tick clears a temporary entry whose time has
 * lapsed, and onLifecycleChanged starts or cancels the timer job as containers become visible or
 * hidden.
 */
package app.notification

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import app.background.BackgroundCoroutine
import app.util.common.CommonUtils.newSyncList
import jobs.isInactive
import app.notificationmodel.AppNotification
import tasks.ScheduleRunnable
import java.util.PriorityQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class AppNotificationManager {

    /** Runs the dismiss timer's ticks on the main thread. */
    val defaultScope = MainScope()

    /**
     * Scope for the timer job; with SupervisorJob, one failed child does not cancel the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Null entries sort after all others. Otherwise entries are ordered by descending priority
     * value, so poll returns the largest value first.
     */
    val pendingQueue = PriorityQueue<AppNotificationInfo>(5, { o1, o2 ->
        val oo1 = o1 ?: return@PriorityQueue 1
        val oo2 = o2 ?: return@PriorityQueue -1

        oo2.appNotificationEntity.priority.value.compareTo(oo1.appNotificationEntity.priority.value)
    })

    val notificationContainers = newSyncList<ContainerReference>()

    /**
     * The entry on screen, or null when nothing is shown; its showedTimeAtMillis is always set by
     * show.
     */
    var currentEntry: AppNotificationInfo? = null

    val handler = Handler(Looper.getMainLooper())
    val updateRunnable = ScheduleRunnable(this, 27)
    private var timerJob: Job? = null

    fun onLifecycleChanged() {
        synchronized(notificationContainers) {
            // A container counts as visible only while its activity is STARTED or RESUMED.
            val hasVisible =
                notificationContainers.any {
                    val lifecycleState = it.lifecycleOwner.lifecycle.currentState

                    lifecycleState == Lifecycle.State.STARTED || lifecycleState == Lifecycle.State.RESUMED
                }

            if (hasVisible) {
                scheduleTemporaryDismiss()
            } else {
                timerJob?.cancel()
            }
        }
    }

    fun showNext() {
        val currentTimer = timerJob
        // A temporary current entry needs the timer; in every other case, including no current
        // entry, the timer is stopped.
        if (currentEntry?.appNotificationEntity?.lifetime?.type == DeliverySpec.TEMPORARY) {
            scheduleTemporaryDismiss()
        } else {
            currentTimer?.cancel()
        }

        // Something is already on screen, so queued entries wait.
        if (currentEntry != null) {
            return
        }

        if (pendingQueue.isEmpty()) {
            return
        }

        val next = pendingQueue.poll()?.appNotificationEntity ?: return
        show(next)
    }

    fun show(notification: AppNotification) {
        val currentTimeAtMillis = System.currentTimeMillis()
        // Passing now as the start time checks whether the notification could still be shown from
        // this moment; an inactive one is dropped, not queued.
        if (!notification.lifetime.isActiveAt(currentTimeAtMillis, currentTimeAtMillis)) {
            return
        }

        // With no visible container, the notification is not stored anywhere.
        val visibleContainer = findVisibleContainer() ?: return

        val current = currentEntry
        if (current == null) {
            // Nothing is shown yet: display it and let showNext start the timer if the entry is
            // temporary.
            currentEntry = AppNotificationInfo(notification, currentTimeAtMillis)
            visibleContainer.addNotification(notification)
            showNext()
            return
        }

        // Only a strictly higher priority replaces the current entry: with current 2, an incoming
        // 2 is queued and an incoming 3 replaces it.
        val shouldReplaceCurrent =
            current.appNotificationEntity.priority.value < notification.priority.value

        if (shouldReplaceCurrent) {
            // The replaced entry is removed from the container and not put back in the queue.
            visibleContainer.dismissMatching { it == current.appNotificationEntity }
            currentEntry = AppNotificationInfo(notification, currentTimeAtMillis)
            visibleContainer.addNotification(notification)
            showNext()
        } else {
            // Queued entries carry no shown time until they are displayed.
            pendingQueue.add(AppNotificationInfo(notification, null))
        }
    }

    fun scheduleTemporaryDismiss() {
        val current = currentEntry ?: return
        if (current.appNotificationEntity.lifetime.type != DeliverySpec.TEMPORARY) {
            return
        }

        val job = timerJob
        // A new job is launched only when isInactive holds for the stored one, so a running timer
        // is kept.
        if (job.isInactive()) {
            timerJob =
                scope.launch(
                    block = BackgroundCoroutine(this, null, 22),
                )
        }
    }

    /**
     * One tick of the temporary-dismiss timer, on the main thread: once the shown entry is no
     * longer active it is dismissed from the visible container and the next one is shown.
     */
    fun tick() {
        val current = currentEntry ?: return
        // The time the entry was shown is used as its start, so durationMillis counts from
        // display.
        if (current.appNotificationEntity.lifetime.isActiveAt(System.currentTimeMillis(), current.showedTimeAtMillis)) {
            return
        }
        findVisibleContainer()?.dismissMatching { it == current.appNotificationEntity }
        // currentEntry is cleared before showNext so that showNext polls the queue.
        currentEntry = null
        showNext()
    }

    fun findVisibleContainer(): NotificationContainer? {
        synchronized(notificationContainers) {
            // Takes the first visible entry in list order, or null if none is visible or its
            // reference was cleared.
            return notificationContainers
                .firstOrNull {
                    val lifecycleState = it.lifecycleOwner.lifecycle.currentState
                    lifecycleState == Lifecycle.State.STARTED || lifecycleState == Lifecycle.State.RESUMED
                }?.container
                ?.get()
        }
    }
}
