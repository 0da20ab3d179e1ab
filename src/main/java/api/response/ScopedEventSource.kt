package api.response

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The stream of results the API repositories emit after each request. Listeners collect [events];
 * a slow listener does not hold up the requests, up to [BUFFER] waiting events.
 */
open class ScopedEventSource {

    private val flow = MutableSharedFlow<ResponseWrapper<*>>(extraBufferCapacity = BUFFER)

    val events: SharedFlow<ResponseWrapper<*>> = flow.asSharedFlow()

    /**
     * The events as they come, wrappers included: a pushed message's wrapper is an
     * [events.ResponseEvent], an answer's is not.
     */
    val responses: Flow<ResponseWrapper<*>> = events

    suspend fun emitResult(event: ResponseWrapper<*>) {
        flow.emit(event)
    }

    private companion object {
        const val BUFFER = 64
    }
}
