package app.notification

/**
 * Set on a [NotificationContainer] by the screen that shows it; while one is set, a new card plays
 * its sound or vibration.
 */
interface VisibilityListener
