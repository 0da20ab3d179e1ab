package watcher

import app.common.WorkEventCoordinator
import app.data.result.ExtendedStatusResult
import events.EventBus
import events.MainResponseEvent
import kotlin.coroutines.Continuation

/**
 * What the main response watcher does with each item of the server's response flow.
 * kind 0: a pushed server message; the app's listeners get a [MainResponseEvent] so they
 * refresh. kind 1: any response; results go to the watcher's handling, other items are skipped.
 */
class WatcherAction(
    private val watcher: WorkEventCoordinator,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int
) : suspend (Any?) -> Unit {

    override suspend fun invoke(value: Any?) {
        when (kind) {
            0 -> EventBus.post(MainResponseEvent(System.currentTimeMillis()))
            else -> if (value is ExtendedStatusResult) {
                watcher.handleResponse(value)
            }
        }
    }
}
