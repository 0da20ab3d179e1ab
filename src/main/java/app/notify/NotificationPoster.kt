package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.notification.ChannelId
import app.notification.NotificationBuilder
import ru.seltetia.android.pult.R

/** Posts [builder]'s notification, creating its channel first where the system needs one. */
class NotificationPoster(private val context: Context, private val builder: NotificationBuilder) {

    fun post() {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = builder.channel.name
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(
                NotificationChannel(channelId, context.getString(channelTitle(builder.channel)), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        manager.notify(builder.id, builder.build(context))
    }

    private fun channelTitle(channel: ChannelId): Int = when (channel) {
        ChannelId.DEFAULT -> R.string.app_name
        ChannelId.CHAT_CLIENT -> R.string.client_message
        ChannelId.CHAT_LOGIST -> R.string.logist_message
    }
}
