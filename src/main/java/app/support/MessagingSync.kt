package app.support

import android.content.Context

/**
 * Owner of a mode 6 [app.factory.AppBroadcastReceiver]: a background sync that waits for the
 * network. The receiver is registered and unregistered on [wrapper]'s context.
 */
interface MessagingSync {
    val wrapper: ContextHolder

    /** Whether the sync can run now, so the receiver is no longer needed. */
    fun isReady(): Boolean

    interface ContextHolder {
        val context: Context
    }
}
