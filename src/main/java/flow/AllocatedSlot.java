package flow;

import app.jobs.ContinuationSelector;
import jobs.SlotOwner;
import kotlin.coroutines.Continuation;
import continuations.ResumableContinuation;

public final class AllocatedSlot extends ContinuationSelector {

	public ResumableContinuation waiter;

	public long index = -1L;

	// Takes the flow's head index for this slot unless the slot is already in use.
	@Override
	public final boolean canSelect(final SlotOwner select) {
		final EventFlow flow = (EventFlow)select;
		// A non-negative index marks the slot as taken, and -1 marks it free.
		if (index >= 0) return false;
		long i = flow.headIndex;
		// Keeps the flow's minIndex no greater than any index a slot holds.
		if (i < flow.minIndex) flow.minIndex = i;
		index = i;
		return true;
	}

	// Releases the slot and returns the continuations to resume.
	@Override
	public final Continuation<?>[] getContinuations(final SlotOwner select) {

		final EventFlow flow = (EventFlow)select;
		long i = index;
		// The index is copied before the reset, so the slot is free again even while continuations
		// are gathered.
		index = -1L;
		waiter = null;
		return flow.collectContinuations(i);
	}
}
