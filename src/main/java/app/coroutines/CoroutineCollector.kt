@file:Suppress("UNCHECKED_CAST")

package app.coroutines

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.reflect.KClass

/**
 * A flow that hands every value of [upstream] to [action] before passing it on, like onEach.
 * [action] is a function of the value, suspending or not; when it is a class instead, the flow
 * passes on only the values of that class, like filterIsInstance. [flags] is the mask the callers
 * pass with it and does not change what the flow does.
 */
class CoroutineCollector<T>(
    private val upstream: Flow<T>,
    private val action: Any,
    private val flags: Int
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        val type = action as? KClass<*>
        upstream.collect { value ->
            if (type == null) {
                perform(value)
                collector.emit(value)
            } else if (type.isInstance(value)) {
                collector.emit(value)
            }
        }
    }

    private suspend fun perform(value: T) {
        when (val block = action) {
            // A suspending function takes the continuation as its extra argument.
            is Function2<*, *, *> -> (block as suspend (T) -> Any?).invoke(value)
            is Function1<*, *> -> (block as (T) -> Any?).invoke(value)
            else -> throw IllegalArgumentException("Not a function: $block")
        }
    }
}
