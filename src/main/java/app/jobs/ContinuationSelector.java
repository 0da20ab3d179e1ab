package app.jobs;

import jobs.SlotOwner;
import kotlin.coroutines.Continuation;

/**
 * Subclasses supply both the SlotOwner test and the continuations returned for it.
 */
public abstract class ContinuationSelector {
    public abstract boolean canSelect(SlotOwner p0);

    public abstract Continuation[] getContinuations(SlotOwner p0);
}
