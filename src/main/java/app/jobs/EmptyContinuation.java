/*
 * A shared continuation with an empty coroutine context. It ignores every result it is resumed
 * with, so both success and failure are dropped.
 */
package app.jobs;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();
    public static final EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;

    @Override
    public CoroutineContext getContext() {
        return emptyContext;
    }

    /**
     * Does nothing, so an exception delivered here is neither rethrown nor recorded anywhere.
     */
    @Override
    public void resumeWith(Object result) {
    }
}
