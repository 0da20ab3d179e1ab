/*
 * A data flow that can build a variant of itself for a given coroutine context, buffer capacity
 * and buffer overflow policy.
 */
package app.jobs;

import kotlinx.coroutines.channels.BufferOverflow;
import flow.DataFlow;

import kotlin.coroutines.CoroutineContext;

public interface ChannelFlowFactory<T> extends DataFlow<T> {
    DataFlow create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);
}
