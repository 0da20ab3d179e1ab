package app.jobs;

import kotlin.coroutines.Continuation;

/**
 * Subclasses supply both the AddressField test and the continuations returned for it.
 */
public abstract class ContinuationSelector {
    public abstract boolean canSelect(AddressField p0);

    public abstract Continuation[] getContinuations(AddressField p0);
}
