package service

import app.camera.CardHolderBinding
import com.google.firebase.messaging.RemoteMessage

/**
 * The shown part of a push: title, text and image link. The messaging service hands over either
 * the notification part Firebase delivered or the one it built from the payload keys.
 */
class PushNotification(
    val title: String?,
    val body: String?,
    val imageUrl: String?,
) {
    companion object {
        /** Reads [notification] as either form the messaging service passes. */
        @JvmStatic
        fun from(notification: Any?): PushNotification = when (notification) {
            is PushNotification -> notification
            is RemoteMessage.Notification ->
                PushNotification(notification.title, notification.body, notification.imageUrl?.toString())
            is CardHolderBinding -> PushNotification(notification.title, notification.body, notification.image)
            else -> throw ClassCastException("Not a push notification: $notification")
        }
    }
}
