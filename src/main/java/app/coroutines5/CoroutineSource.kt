package app.coroutines5

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The events that the component's provider kind 3 collects on its IO scope while it builds a
 * [CoroutineController]. The buffer keeps events emitted before the collector has started.
 */
object CoroutineSource {
    @JvmField
    val instance: MutableSharedFlow<Any?> = MutableSharedFlow(extraBufferCapacity = 64)
}
