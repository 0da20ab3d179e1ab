package app.notification

import android.view.View
import app.notificationmodel.AppNotification

/** A view that shows one in-app notification card. */
interface NotificationView {
    /** Fills the view from [notification]. */
    fun bind(notification: AppNotification)

    /** The view to add to the container. */
    val viewRef: View
}
