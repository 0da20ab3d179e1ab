package app.notify

/** The source whose progress a [NotifiedListener] follows. */
interface NotificationSource

/** Hears when a [NotificationSource] starts, ends, is cancelled, paused or resumed. */
interface NotifiedListener {
    fun onStarted(source: NotificationSource)

    fun onEnded(source: NotificationSource)

    fun onCancelled(source: NotificationSource)

    fun onPaused()

    fun onResumed()
}

/** One of those events, delivered to a listener; [flag] tells whether the source runs in reverse. */
interface ListenerNotification {
    fun handle(listener: NotifiedListener, source: NotificationSource, flag: Boolean)
}
