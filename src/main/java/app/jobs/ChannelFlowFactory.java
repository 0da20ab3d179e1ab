package app.jobs;

import kotlinx.coroutines.channels.BufferOverflow;
import flow.Flow;

import kotlin.coroutines.CoroutineContext;

public interface ChannelFlowFactory extends Flow {
    /**
     * Builds a flow for the given context, capacity and overflow policy.
     */
    Flow create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);
}
