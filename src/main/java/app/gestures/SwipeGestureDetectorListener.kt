package app.gestures

import app.notification.NotificationContainer
import app.notificationmodel.AppNotification

/**
 * Told of each swipe the gesture detector recognizes on the card of [notification] shown in
 * [notificationContainer]. A swipe in any direction dismisses that notification.
 */
class SwipeGestureDetectorListener(
    val notificationContainer: NotificationContainer,
    val notification: AppNotification
) {
    fun onSwipe(direction: SwipeDirection) {
        // A swipe dismisses by equality, so every child whose tag equals this notification is
        // matched, not only this view.
        notificationContainer.dismissMatching { it == notification }
    }
}
