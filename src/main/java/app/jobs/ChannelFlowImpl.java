package app.jobs;

import kotlinx.coroutines.channels.BufferOverflow;
import flow.Flow;

import kotlin.coroutines.CoroutineContext;

public final class ChannelFlowImpl extends ChannelFlow {

    public ChannelFlowImpl(Flow flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
    }

    @Override
    public Flow unwrapFlow() {
        return this.flow;
    }

    @Override
    public EventSubscriber copyWith(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return new ChannelFlowImpl(this.flow, context, capacity, onBufferOverflow);
    }
}
