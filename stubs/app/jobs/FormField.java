// Stand-in for kotlinx.coroutines' undispatched context switch (internal to the library), that
// app/jobs/ContextPreservingCollector uses: runs one emit of a value in the collector's context,
// with its thread-context state, and hands on to the library's own switch.
package app.jobs;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.internal.ChannelFlowKt;

public final class FormField {
    private FormField() {
    }

    /** Calls block(value) in context without a dispatch; returns COROUTINE_SUSPENDED when it suspends. */
    public static Object emitInContext(CoroutineContext context, Object value, Object threadState,
                                       Function2 block, Continuation continuation) {
        return ChannelFlowKt.withContextUndispatched(context, value, threadState, block, continuation);
    }
}
