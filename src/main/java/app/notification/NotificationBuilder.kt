package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import ru.seltetia.android.pult.R

/**
 * What one system notification shows: the id it is posted under (a repost with the same id
 * replaces it), its channel, title, text, the intent a tap sends and its buttons.
 * [app.notify.NotificationPoster] builds and posts it.
 */
class NotificationBuilder(val id: Int, val channel: ChannelId) {
    var contentTitle: CharSequence? = null
    var contentText: CharSequence? = null
    var contentIntent: PendingIntent? = null

    /** After this many milliseconds the shown notification goes away by itself; 0 keeps it. */
    var timeoutMs: Long = 0

    /** The buttons, in the order they were added. */
    val actions = ArrayList<Pair<CharSequence, PendingIntent>>()

    fun build(context: Context): Notification {
        val builder = NotificationCompat.Builder(context, channel.name)
            .setSmallIcon(R.drawable.ic_dialog_notification)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            // Long texts, such as several chat messages joined, are shown whole when expanded.
            .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
        if (timeoutMs > 0) {
            builder.setTimeoutAfter(timeoutMs)
        }
        for ((title, intent) in actions) {
            builder.addAction(0, title, intent)
        }
        return builder.build()
    }
}
