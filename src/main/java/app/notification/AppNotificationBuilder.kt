package app.notification

import android.content.Context
import app.notificationmodel.AppNotification

/**
 * Builds the in-app notification cards the screens show: errors, which take over the screen, and
 * plain information. Each lives [LIFETIME_MILLIS] from its creation and stays up for
 * [DURATION_MILLIS] once shown.
 */
class AppNotificationBuilder(context: Context) {

    /** An error card with [message]. */
    fun build(message: String?): AppNotification =
        create(android.R.drawable.stat_notify_error, message, AppNotification.Priority.ERROR)

    /** An information card with [message]. */
    fun buildInfo(message: String?): AppNotification =
        create(android.R.drawable.ic_dialog_info, message, AppNotification.Priority.INFO)

    private fun create(iconResId: Int, message: String?, priority: AppNotification.Priority): AppNotification {
        val lifetime = AppNotificationLifetime(
            DeliverySpec.TEMPORARY,
            LIFETIME_MILLIS,
            DURATION_MILLIS,
            System.currentTimeMillis()
        )
        return AppNotification(iconResId, null, message, priority, lifetime)
    }

    companion object {
        const val LIFETIME_MILLIS = 10_000L
        const val DURATION_MILLIS = 4_000L
    }
}
