package app.events

import kotlinx.coroutines.flow.MutableSharedFlow

/** Hands app events to whoever collects [events]; emitting suspends only when the buffer is full. */
class EventDispatcher {
    val events: MutableSharedFlow<ServiceEvent> = MutableSharedFlow(extraBufferCapacity = 64)
}
