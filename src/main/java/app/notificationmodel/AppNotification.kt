package app.notificationmodel

import app.notification.AppNotificationLifetime
import app.sound.ActionPayload
import app.sound.AnalyticsEvent

/**
 * One in-app notification card: optional icon, title and message, how urgent it is and how long
 * it stays. A higher [priority] replaces the card on screen; others wait in the queue.
 */
data class AppNotification(
    val iconResId: Int?,
    val title: String?,
    val message: String?,
    val priority: Priority,
    val lifetime: AppNotificationLifetime,
    /** The sound played when the card appears; null plays none. */
    val analyticsEvent: AnalyticsEvent? = null,
    /** The vibration that goes with it; alone, it vibrates without a sound. */
    val actionPayload: ActionPayload? = null,
) {
    enum class Priority(val value: Int) {
        INFO(0),
        ERROR(1)
    }
}
