package app.notification

import api.response.ScopedEventSource
import javax.inject.Provider

/**
 * Builds a module-level singleton picked by kind: 0 the AppNotificationManager, any other kind the
 * ScopedEventSource that responses are published on. The module argument is not stored; the
 * component wraps each instance of this class in DoubleCheck, so get() runs once per kind.
 */
class NotificationProvider(
    @Suppress("UNUSED_PARAMETER") module: Any,
    private val kind: Int,
) : Provider<Any> {

    override fun get(): Any = when (kind) {
        0 -> AppNotificationManager()
        else -> ScopedEventSource()
    }
}
