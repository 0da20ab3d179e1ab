package reminders

import app.notification.ChannelId
import app.notification.NotificationBuilder
import app.notify.NotificationPoster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.application.PultApp
import java.util.Calendar

/**
 * Reminders to confirm the checklist pre-orders: one per order, posted as a system notification
 * at the time given. Scheduling an order again replaces its earlier reminder; a time already
 * passed posts at once.
 */
object ChecklistReminders {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val jobs = HashMap<Long, Job>()

    /** Schedules the reminder of [orderId] at [remindAt]; [changed] tells that the order changed since it was confirmed. */
    fun schedule(orderId: Long, changed: Boolean, remindAt: Calendar) {
        val at = remindAt.timeInMillis
        synchronized(jobs) {
            jobs.remove(orderId)?.cancel()
            jobs[orderId] = scope.launch {
                delay(at - System.currentTimeMillis())
                post(orderId, changed)
                // A reminder scheduled again meanwhile is a new job and stays.
                synchronized(jobs) {
                    if (jobs[orderId] === coroutineContext[Job]) jobs.remove(orderId)
                }
            }
        }
    }

    private fun post(orderId: Long, changed: Boolean) {
        val context = PultApp.appContext
        // The order id keeps one notification per order; a later reminder replaces it.
        val builder = NotificationBuilder(orderId.toInt(), ChannelId.DEFAULT)
        builder.contentTitle = context.getString(R.string.app_name)
        builder.contentText = context.getString(
            if (changed) R.string.checklist_reminder_changed else R.string.checklist_reminder
        )
        NotificationPoster(context, builder).post()
    }
}
