package api.response

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map

/**
 * The stream of results the API repositories emit after each request. Listeners collect [events];
 * a slow listener does not hold up the requests, up to [BUFFER] waiting events.
 */
open class ScopedEventSource {

    private val flow = MutableSharedFlow<ResponseWrapper<*>>(extraBufferCapacity = BUFFER)

    val events: SharedFlow<ResponseWrapper<*>> = flow.asSharedFlow()

    /** The results themselves, taken out of their wrappers. */
    val responses: Flow<Any?> = events.map { it.response }

    suspend fun emitResult(event: ResponseWrapper<*>) {
        flow.emit(event)
    }

    private companion object {
        const val BUFFER = 64
    }
}
