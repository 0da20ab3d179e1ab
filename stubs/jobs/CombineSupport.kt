// Stand-in for kotlinx.coroutines' combine machinery (internal to the library), that
// flow/CombinedFlow uses: collects several of the project's flows (flow.DataFlow) at once and,
// once each has emitted, hands the latest value of each to a transform after every new value. It
// hands on to the library's public combine; the flows and collectors are bridged both ways here.
package jobs

import flow.DataCollector
import flow.DataFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

object CombineSupport {

    /**
     * Runs [transform] (collector, latest values) for every combined emission of [flows], the values
     * in the order of [flows]. The values come in the array [arrayFactory] makes, or in the
     * combined array itself when it makes none. Returns COROUTINE_SUSPENDED when the collection
     * suspends; [continuation] is resumed when every flow has completed.
     */
    @JvmStatic
    fun combine(
        collector: DataCollector<*>,
        continuation: Continuation<*>,
        arrayFactory: Function0<*>,
        transform: Function3<*, *, *, *>,
        flows: Array<out DataFlow<*>>,
    ): Any? {
        @Suppress("UNCHECKED_CAST")
        val step = transform as Function3<Any?, Any?, Any?, Any?>
        val block: suspend () -> Unit = {
            combine(flows.map { asFlow(it) }) { it }.collect { values ->
                val out = (arrayFactory.invoke() as Array<Any?>?)?.also { values.copyInto(it) } ?: values
                suspendCoroutineUninterceptedOrReturn<Any?> { c -> step.invoke(collector, out, c) }
            }
        }
        @Suppress("UNCHECKED_CAST")
        return block.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
    }

    /** The library's flow that collects [source] and emits what it emits. */
    @JvmStatic
    fun asFlow(source: DataFlow<*>): Flow<Any?> = flow {
        val downstream = this
        @Suppress("UNCHECKED_CAST")
        (source as DataFlow<Any?>).collect(object : DataCollector<Any?> {
            override suspend fun emit(value: Any?) {
                downstream.emit(value)
            }
        })
    }

    /** Emits [value] to the project's [collector] from a coroutine. */
    suspend fun emitTo(collector: DataCollector<*>, value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (collector as DataCollector<Any?>).emit(value)
    }
}
