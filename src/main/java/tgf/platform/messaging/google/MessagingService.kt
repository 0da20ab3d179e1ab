/*
 * Receives Firebase Cloud Messaging callbacks and hands each one to a coroutine launched on a
 * detached scope, so no work is done inside the callback itself. A message that has a notification
 * part, or whose payload marks it as a notification, goes to BackgroundCoroutine. Otherwise, a
 * message with data goes to PresenterCoroutine. Each new token goes to NewTokenCoroutine. The
 * companion also keeps shared flows for pushes and tokens.
 */
package tgf.platform.messaging.google

import app.background.BackgroundCoroutine
import app.camera.CardHolderBinding
import app.coroutines.NewTokenCoroutine
import app.coroutines.PresenterCoroutine
import flow.FlowLauncher
import com.google.firebase.messaging.NotificationParams
import app.coroutines.CoroutineLauncher
import scopes.DetachedScope
import android.net.Uri
import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessagingService
import kotlinx.coroutines.flow.MutableSharedFlow
import remote.PushMessage
import com.google.firebase.messaging.RemoteMessage

class MessagingService : FirebaseMessagingService() {

    companion object {
        private val ioScope = FlowLauncher.create()
        private val defaultScope = FlowLauncher.create()

        /** Every push received, data or notification, for the messaging processor. */
        val messageFlow = MutableSharedFlow<PushMessage>(extraBufferCapacity = 64)

        /** Notification pushes go to the same processor as data pushes. */
        val notifications: MutableSharedFlow<PushMessage>
            get() = messageFlow

        /** Each new messaging token, to be sent to the server. */
        val tokenFlow = MutableSharedFlow<String>(replay = 1)
    }

    /**
     * At most one coroutine is launched per message. The notification path returns early, so a
     * message with both a notification and data never reaches PresenterCoroutine, and a message
     * with neither is dropped.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // Builds the notification from the message payload when it is missing.
        var notification: Any? = message.notification
        // A notification is rebuilt here only when FCM supplied no notification object but the
        // intent extras carry notification keys. It becomes a CardHolderBinding whose title, body
        // and image come from the gcm.n keys.
        if (notification == null && NotificationParams.isNotification(message.toIntent().extras)) {
            val metadata = NotificationParams(message.toIntent().extras!!)
            notification = CardHolderBinding().apply {
                title = metadata.getString("gcm.n.title")
                metadata.getLocalizationResourceForKey("gcm.n.title")
                metadata.getLocalizationArgsForKey("gcm.n.title")?.let { array ->
                    Array(array.size) { index ->
                        array[index].toString()
                    }
                }
                body = metadata.getString("gcm.n.body")
                metadata.getLocalizationResourceForKey("gcm.n.body")
                metadata.getLocalizationArgsForKey("gcm.n.body")?.let { array ->
                    Array(array.size) { index ->
                        array[index].toString()
                    }
                }
                metadata.getString("gcm.n.icon")
                if (TextUtils.isEmpty(metadata.getString("gcm.n.sound2"))) {
                    metadata.getString("gcm.n.sound")
                }
                metadata.getString("gcm.n.tag")
                metadata.getString("gcm.n.color")
                metadata.getString("gcm.n.click_action")
                metadata.getString("gcm.n.android_channel_id")
                var link = metadata.getString("gcm.n.link_android")
                if (TextUtils.isEmpty(link)) {
                    link = metadata.getString("gcm.n.link")
                }
                if (!TextUtils.isEmpty(link)) {
                    Uri.parse(link)
                }
                image = metadata.getString("gcm.n.image")
                metadata.getString("gcm.n.ticker")
                metadata.getInteger("gcm.n.notification_priority")
                metadata.getInteger("gcm.n.visibility")
                metadata.getInteger("gcm.n.notification_count")
                metadata.getBoolean("gcm.n.sticky")
                metadata.getBoolean("gcm.n.local_only")
                metadata.getBoolean("gcm.n.default_sound")
                metadata.getBoolean("gcm.n.default_vibrate_timings")
                metadata.getBoolean("gcm.n.default_light_settings")
                metadata.getVibrateTimings()
                // Light settings are read from their raw key; NotificationParams keeps its parser
                // package-private.
                metadata.getJSONArray("gcm.n.light_settings")
                metadata.getLong("gcm.n.event_time")
            }
        }
        if (notification != null) {
            // The coroutine receives the notification, either the one FCM supplied or the rebuilt
            // binding, together with the original message.
            CoroutineLauncher.launch(
                DetachedScope.instance,
                null,
                null,
                BackgroundCoroutine(notification, message, null, 20),
                3,
            )
            return
        }
        // A push with no notification and an empty data map starts nothing.
        if (!message.data.isEmpty()) {
            CoroutineLauncher.launch(
                DetachedScope.instance,
                null,
                null,
                PresenterCoroutine(message, null, 12),
                3,
            )
        }
    }

    /**
     * Called when FCM issues a new registration token, which is passed on at once without waiting
     * for any message.
     */
    override fun onNewToken(token: String) {
        CoroutineLauncher.launch(
            DetachedScope.instance,
            null,
            null,
            NewTokenCoroutine(token, null, 1),
            3,
        )
    }
}
