package app.notificationmodel

import app.notification.AppNotificationLifetime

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
) {
    enum class Priority(val value: Int) {
        INFO(0),
        ERROR(1)
    }
}
