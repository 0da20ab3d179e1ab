// Stand-in for kotlinx.coroutines' thread-context capture (internal to the library), that
// app/jobs/ContextPreservingCollector uses: counts (or takes) the thread-context elements of a
// context once, for every later emit in it; hands on to the library's own capture.
package app.internal;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class EmptyState {
    private EmptyState() {
    }

    public static Object captureState(CoroutineContext context) {
        return ThreadContextKt.threadContextElements(context);
    }
}
