/*
 * A FlowCollector that forwards each emitted value to a wrapped collector inside a fixed coroutine
 * context. The constructor captures a state from that context once. Every emit then passes the
 * context, the value, that state and a suspend lambda built around the downstream collector to
 * FormField.emitInContext.
 */
package app.jobs;

import app.coroutines3.DispatchingSuspendLambda;
import app.internal.EmptyState;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ContextPreservingCollector implements FlowCollector {
    public final Object sharedState;
    public final CoroutineContext context;
    public final DispatchingSuspendLambda stateCollector;

    @Override
    public Object emit(Object value, Continuation continuation) {
        Object result = FormField.emitInContext(this.context, value, this.sharedState, this.stateCollector, continuation);
        // A suspended call passes the COROUTINE_SUSPENDED marker back up so the caller suspends
        // too. Any other result is replaced by Unit, since emit completes with no value.
        return (result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ?
                result :
                Unit.INSTANCE);
    }

    public ContextPreservingCollector(FlowCollector collector, CoroutineContext context) {
        this.context = context;
        // Must come after the context is assigned, because captureState reads this.context and
        // would otherwise see null.
        this.sharedState = EmptyState.captureState(this.context);
        this.stateCollector = new DispatchingSuspendLambda(collector, null, 15);
    }
}
