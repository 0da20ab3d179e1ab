// Stand-in for kotlinx.coroutines' scope coroutine (internal to the library), that
// app/jobs/CancellableContinuationImpl extends: the library's ScopeCoroutine, made to ask
// onChildFailure when a child fails, and to cancel itself with a cause through cancelWithCause.
package app.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ScopeCoroutine;

public class CancellableContinuationImplNoInline extends ScopeCoroutine {
    public CancellableContinuationImplNoInline(Continuation continuation, CoroutineContext context) {
        super(context, continuation);
    }

    @Override
    public final boolean childCancelled(Throwable cause) {
        return onChildFailure(cause);
    }

    /** Whether a child's failure is handled here; by default as any coroutine does. */
    public boolean onChildFailure(Throwable cause) {
        return super.childCancelled(cause);
    }

    /** Cancels this coroutine with cause; true when the cause is taken. */
    public final boolean cancelWithCause(Throwable cause) {
        return cancelCoroutine(cause);
    }
}
