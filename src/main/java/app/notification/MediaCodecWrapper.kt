package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.chat.OrderTimerHelper
import app.di.AppComponentHolder
import app.driver.settings.InspectionStatus
import app.order.OrderStatusHelper
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import com.bumptech.glide.c_2
import order.state.LifecycleEvent
import ru.seltetia.android.pult.R

/**
 * The main ongoing notification of the foreground service. It shows the driver's status, the gruz
 * order timer while it runs, the buttons the app's state calls for (the photo check due, the running
 * order's taximeter, a closed shift, the running gruz order timer) and a button for each action the
 * driver can take next; the buttons are handled by the app's MainNotifReceiver.
 */
class MediaCodecWrapper(
    val context: Context,
    private val gruzOrderTimerHelper: OrderTimerHelper,
    private val workStatusHelper: OrderStatusHelper,
) {
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Set when the service is destroyed; a later build posts the notification again. */
    @Volatile
    var isDestroyed = false

    fun buildNotification(compact: RemoteViews, expanded: RemoteViews): NotificationCompat.Builder {
        isDestroyed = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val status = statusText()
        val timer = timerText()
        for (views in arrayOf(compact, expanded)) {
            views.setTextViewText(R.id.notification_status, status)
            views.setTextViewText(R.id.notification_timer, timer?.let { context.getString(R.string.details_order_timer, it) })
            views.setViewVisibility(R.id.notification_timer, if (timer == null) View.GONE else View.VISIBLE)
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_dialog_notification)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(if (timer == null) status else "$status $timer")
            // The decorated style keeps the header and the buttons around the custom views.
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(compact)
            .setCustomBigContentView(expanded)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { launch ->
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, FLAGS))
        }
        val buttons = ArrayList<Pair<Int, Intent>>()
        if (InspectionStatus.isInspectionPending()) {
            buttons.add(R.string.notification_button_open_photo_inspection to button(ACTION_OPEN_PHOTOVALIDATOR))
        }
        if (AppComponentHolder.appComponent.quanetroManager.get().isCalculating()) {
            buttons.add(R.string.notification_button_open_quanetro to button(ACTION_OPEN_QUANETRO))
        }
        if (WorkStatusManager.getStatus() == DriverStatus.SHIFT_CLOSED) {
            buttons.add(R.string.str_7f130066 to button(ACTION_OPEN_SHIFT))
        }
        if (gruzOrderTimerHelper.state == LifecycleEvent.RUNNING) {
            buttons.add(R.string.notification_button_gf_timer_pause to button(ACTION_GF_TIMER_PAUSE))
        }
        workStatusHelper.getAvailableActions(OrderStatusHelper.isGruzApp()).forEach { action ->
            buttons.add(action.titleRes() to button(ACTION_CHANGE_STATUS).putExtra("EXTRA_NEXT_STATUS_STR", action.name))
        }
        // A notification shows at most three buttons.
        buttons.take(3).forEachIndexed { index, (title, intent) ->
            builder.addAction(0, context.getString(title),
                PendingIntent.getBroadcast(context, index + 1, intent, FLAGS))
        }
        return builder
    }

    private fun button(action: String): Intent = Intent().setClassName(context, RECEIVER).setAction(action)

    /** The status in the words the main screen's status panel shows. */
    private fun statusText(): String = context.getString(c_2.getDescriptionResId(WorkStatusManager.getStatus()))

    /** The gruz order time as h:mm:ss while that timer runs or is paused, else null. */
    private fun timerText(): String? {
        val timerState = gruzOrderTimerHelper.state
        if (timerState != LifecycleEvent.RUNNING && timerState != LifecycleEvent.ON_PAUSE) {
            return null
        }
        val seconds = gruzOrderTimerHelper.getTotalSeconds()
        return "%d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    companion object {
        private const val CHANNEL_ID = "main"
        private const val ACTION_CHANGE_STATUS = "ru.seltetia.android.pult.notifications.main.ACTION_CHANGE_STATUS"
        private const val ACTION_OPEN_PHOTOVALIDATOR = "ru.seltetia.android.pult.notifications.main.ACTION_OPEN_PHOTOVALIDATOR"
        private const val ACTION_OPEN_QUANETRO = "ru.seltetia.android.pult.notifications.main.ACTION_OPEN_QUANETRO"
        private const val ACTION_OPEN_SHIFT = "ru.seltetia.android.pult.notifications.main.ACTION_OPEN_SHIFT"
        private const val ACTION_GF_TIMER_PAUSE = "ru.seltetia.android.pult.notifications.main.ACTION_GF_TIMER_PAUSE"
        private const val RECEIVER = "ru.seltetia.android.pult.notifications.notif_button_broadcast.MainNotifReceiver"
        private const val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    }
}
