package app.common

import app.data.result.ExtendedStatusResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Receives the server's status event notices from the message dispatcher and re-emits them to whoever
 * collects [events].
 */
class StatusWatcher {
    private val mutableEvents = MutableSharedFlow<ExtendedStatusResult>(extraBufferCapacity = 16)
    val events: SharedFlow<ExtendedStatusResult> = mutableEvents.asSharedFlow()

    fun handle(event: ExtendedStatusResult) {
        mutableEvents.tryEmit(event)
    }
}
