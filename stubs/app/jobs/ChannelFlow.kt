// Stand-in for kotlinx.coroutines' channel flow (internal to the library), that
// app/jobs/ChannelFlowImpl extends: collects the project's flow (flow.DataFlow) it wraps in the
// given context, through a buffer of the given capacity and overflow policy, and emits what comes
// out to the collector. It hands on to the library's public flowOn and buffer.
package app.jobs

import flow.DataCollector
import flow.DataFlow
import jobs.CombineSupport
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn

abstract class ChannelFlow(
    @JvmField val flow: DataFlow<*>,
    @JvmField val context: CoroutineContext,
    @JvmField val capacity: Int,
    @JvmField val onBufferOverflow: BufferOverflow,
) : DataFlow<Any?> {

    /** The flow whose values this one buffers. */
    abstract fun unwrapFlow(): DataFlow<*>

    /** The same flow with another context, capacity or overflow policy. */
    abstract fun copyWith(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlow

    override suspend fun collect(collector: DataCollector<in Any?>) {
        // Capacity -3 (no channel asked for) takes the default buffer, as a context switch needs
        // one; -1 (conflated) keeps only the latest value.
        val size = when (capacity) {
            -3 -> Channel.BUFFERED
            -1 -> 0
            else -> capacity
        }
        val overflow = if (capacity == -1) BufferOverflow.DROP_OLDEST else onBufferOverflow
        CombineSupport.asFlow(unwrapFlow())
            .flowOn(context.minusKey(Job))
            .buffer(size, overflow)
            .collect { collector.emit(it) }
    }
}
