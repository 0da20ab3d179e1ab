/*
 * A cancellable continuation that cancels itself when a child fails: onChildFailure passes the
 * child's cause to cancelWithCause and returns that call's result.
 */
package app.jobs;

import app.internal.CancellableContinuationImplNoInline;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class CancellableContinuationImpl extends CancellableContinuationImplNoInline {
    @Override
    public boolean onChildFailure(Throwable cause) {
        return this.cancelWithCause(cause);
    }

    public CancellableContinuationImpl(Continuation continuation, CoroutineContext context) {
        super(continuation, context);
    }
}
