/*
 * Pairs a notification with when it was shown; null while queued.
 */
package app.notification

import app.notificationmodel.AppNotification

data class AppNotificationInfo(
    val appNotificationEntity: AppNotification,
    val showedTimeAtMillis: Long?,
)
