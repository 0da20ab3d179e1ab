/*
 * Fans one SyncManager event out to every registered callback, each cast to MotivationListener;
 * the mode given at construction picks which event.
 */
package app.sync

import app.common2.MessageResources
import sync.MotivationListener

class ListenerNotifier(
    private val mode: Int,
    private val manager: SyncManager
) {
    fun dispatch() {
        // Mode 0 means a sync started, 1 delivers the cached state, and any other value reports a
        // sync error.
        when (mode) {
            0 -> notifySyncStart()
            1 -> notifyCachedState()
            else -> notifySyncError()
        }
    }

    private fun notifySyncStart() {
        manager.callbacks.forEach { (it as MotivationListener).refreshView() }
    }

    private fun notifyCachedState() {
        manager.callbacks.forEach { (it as MotivationListener).showMotivationItems(manager.cachedState) }
    }

    private fun notifySyncError() {
        manager.callbacks.forEach { (it as MotivationListener).showMotivation(MessageResources.SYNC_ERROR) }
    }
}
