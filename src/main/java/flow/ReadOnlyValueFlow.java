/*
 * Read-only wrapper over a ValueFlow. collect and getValue forward to the delegate, and create
 * decides whether a requested buffering needs a ChannelFlowImpl wrapper or can reuse this flow.
 */
package flow;

import kotlinx.coroutines.channels.BufferOverflow;
import app.jobs.ChannelFlowFactory;
import app.jobs.ChannelFlowImpl;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Exposes only the reading side of a ValueFlow, never its emit.
 */
public final class ReadOnlyValueFlow<T> implements StateFlowBase<T>, DataFlow<T>, ChannelFlowFactory<T> {

	public final ValueFlow<T> delegate;

	public ReadOnlyValueFlow(ValueFlow<T> delegate) {
		this.delegate = delegate;
	}

	@Override
	public DataFlow create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
		// Reuses this flow for capacity 0, 1 or -2 with DROP_OLDEST, or for 0 or -3 with SUSPEND.
		// For example, (1, DROP_OLDEST) returns this, while (1, SUSPEND) builds a new
		// ChannelFlowImpl.
		if ((capacity >= 0 && capacity < 2 || capacity == -2) && onBufferOverflow == BufferOverflow.DROP_OLDEST
				|| (capacity == 0 || capacity == -3) && onBufferOverflow == BufferOverflow.SUSPEND) {
			return this;
		}
		return new ChannelFlowImpl(this, context, capacity, onBufferOverflow);
	}

	@Override
	public Object collect(DataCollector<? super T> collector, Continuation<? super Unit> continuation) {
		return delegate.collect(collector, continuation);
	}

	@Override
	public T getValue() {
		return delegate.getValue();
	}

}
