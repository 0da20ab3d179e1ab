// Stand-in for kotlinx.coroutines' shared-flow slot owner (internal to the library), that
// flow/AllocatedSlot and app/jobs/ContinuationSelector are handed: keeps the collector slots of
// one flow, lets a free slot take a collector, and resumes what a slot hands back when it is freed.
package jobs;

import app.jobs.ContinuationSelector;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class SlotOwner {
    /** Every slot made for this owner, taken or free. */
    public final List<ContinuationSelector> slots = new ArrayList<>();

    protected abstract ContinuationSelector createSlot();

    /** Reuses a free slot, or makes one, for a new collector. */
    public final ContinuationSelector allocateSlot() {
        synchronized (this) {
            for (ContinuationSelector slot : slots) {
                if (slot.canSelect(this)) {
                    return slot;
                }
            }
            ContinuationSelector slot = createSlot();
            slots.add(slot);
            slot.canSelect(this);
            return slot;
        }
    }

    /** Frees slot, then resumes outside the lock the continuations that were waiting on it. */
    public final void freeSlot(ContinuationSelector slot) {
        Continuation[] resumes;
        synchronized (this) {
            resumes = slot.getContinuations(this);
        }
        for (Continuation continuation : resumes) {
            if (continuation != null) {
                continuation.resumeWith(Unit.INSTANCE);
            }
        }
    }
}
