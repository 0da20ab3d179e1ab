package app.confirm

import android.app.PendingIntent
import app.message.NotificationType
import app.notification.ChannelId
import app.notification.NotificationBuilder

/**
 * A system notification of [type] with its own [id]. It is posted under the type's base id plus
 * [id] (APPLICATION always under 0), the id the notification buttons' receiver cancels.
 */
class NotificationWrapper(val type: NotificationType, val id: Int, channel: ChannelId) {

    val builder = NotificationBuilder(
        if (type == NotificationType.APPLICATION) 0 else type.baseId + id,
        channel
    )

    /** Adds a button with [title] that sends [intent]. */
    fun addAction(title: CharSequence, intent: PendingIntent) {
        builder.actions.add(title to intent)
    }
}
