package watcher

import api.response.ResponseWrapper
import app.api.response.OrderTypeResponse
import app.common.EventHandlerAction
import app.common.WorkEventCoordinator
import app.data.result.ExtendedStatusResult
import events.EventBus
import events.MainResponseEvent
import kotlin.coroutines.Continuation

/**
 * What the main response watcher does with each item of the server's response flow, a
 * [ResponseWrapper]. kind 0: a pushed server message goes to the watcher's handling
 * ([EventHandlerAction] kind 0), and an offered order's id is posted as a [MainResponseEvent] so
 * that the pools mark that order. kind 1: any response goes to the watcher's handling and to the
 * checks of its error ([EventHandlerAction] kind 1); other items are skipped.
 */
class WatcherAction(
    private val watcher: WorkEventCoordinator,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int
) : suspend (Any?) -> Unit {

    override suspend fun invoke(value: Any?) {
        val wrapper = value as? ResponseWrapper<*> ?: return
        val response = wrapper.response as? ExtendedStatusResult ?: return
        when (kind) {
            0 -> {
                (response as? OrderTypeResponse)?.paymentMethod?.let { EventBus.post(MainResponseEvent(it.id)) }
                EventHandlerAction(0, wrapper, watcher).run()
            }
            else -> {
                watcher.handleResponse(response)
                EventHandlerAction(1, wrapper, watcher).run()
            }
        }
    }
}
