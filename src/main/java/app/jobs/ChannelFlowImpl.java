/*
 * A ChannelFlow around one source DataFlow. Its copies keep that same source and change only the
 * context, capacity and overflow policy.
 */
package app.jobs;

import kotlinx.coroutines.channels.BufferOverflow;
import flow.DataFlow;

import kotlin.coroutines.CoroutineContext;

public final class ChannelFlowImpl extends ChannelFlow {

    public ChannelFlowImpl(DataFlow flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
    }

    @Override
    public DataFlow unwrapFlow() {
        // Returns the stored source flow itself, so unwrapping gives back the flow passed to the
        // constructor.
        return this.flow;
    }

    @Override
    public ChannelFlow copyWith(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return new ChannelFlowImpl(this.flow, context, capacity, onBufferOverflow);
    }
}
