// Stand-in for kotlinx.coroutines' cancellable continuation (internal to the library), that
// app/semaphore/SemaphoreWaiter is: a continuation that is resumed at most once.
package continuations;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import markers.Generator;

public interface Resumable extends Continuation<Object> {
    boolean isActive();

    /** Claims the resume; returns a token for completeResume, or null when it was resumed already. */
    Generator tryResume(Object value, Function3 onCancellation);

    void completeResume(Object token);

    void resume(Object value, Function1 onCancellation);

    void resumeWithHandler(Object value, Function3 onCancellation);
}
