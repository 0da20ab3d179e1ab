package notifier

import android.content.Context
import app.notification.NotificationBuilder
import app.notify.NotificationPoster

/** Shows system notifications built by a [NotificationBuilder], in the app's [context]. */
class Notifier(private val context: Context) {

    /** Posts [builder]'s notification; one with the same id replaces the one shown before. */
    fun showNotification(builder: NotificationBuilder) {
        NotificationPoster(context, builder).post()
    }
}
