package app.listeners

import app.logging.Generator

/**
 * Owner of a mode 1 [app.factory.AppBroadcastReceiver]: the install state listeners
 * ([app.update.StateUpdateHandler]) that each update broadcast for this app is handed to. The
 * receiver iterates a copy of [listeners] while holding the registry's monitor.
 */
interface ListenerRegistry {
    val logger: Generator
    val listeners: Collection<Any?>
}
