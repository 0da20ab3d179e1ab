// Stand-in for kotlinx.coroutines' shared flow state (internal to the library), that
// flow/AllocatedSlot reads and updates: the index of its oldest value, the smallest index a
// collector still needs, and the slots' release. It never suspends an emitter, so a release only
// moves the smallest index on and has no emitter to resume.
package flow;

import app.jobs.ContinuationSelector;

import jobs.SlotOwner;

import kotlin.coroutines.Continuation;

public class EventFlow extends SlotOwner {
    private static final Continuation<?>[] NO_RESUMES = new Continuation<?>[0];

    /** Index of the oldest value the flow holds; a new collector starts there. */
    public long headIndex;

    /** The smallest index any collector's slot holds (headIndex when none does). */
    public long minIndex;

    @Override
    protected ContinuationSelector createSlot() {
        return new AllocatedSlot();
    }

    /** A collector left index oldIndex: recomputes minIndex; returns the continuations to resume. */
    public Continuation<?>[] collectContinuations(long oldIndex) {
        if (oldIndex > minIndex) {
            return NO_RESUMES;
        }
        long newMin = headIndex;
        for (ContinuationSelector slot : slots) {
            long index = ((AllocatedSlot) slot).index;
            if (index >= 0 && index < newMin) {
                newMin = index;
            }
        }
        minIndex = newMin;
        return NO_RESUMES;
    }
}
