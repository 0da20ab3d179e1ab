// Stand-in for kotlinx.coroutines' cancellable continuation implementation (internal to the
// library), that app/semaphore/SemaphoreWaiter wraps: resumes the coroutine it holds at most once;
// tryResume claims the resume and completeResume delivers the value claimed.
package continuations;

import concurrent.StringJoiner;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import markers.Generator;

public class ResumableContinuation implements Resumable, SlotWaiter {
    public static final Generator resumeToken = new Generator("RESUME_TOKEN", 3, false);

    public final Continuation<Object> delegate;
    public final CoroutineContext context;
    public StringJoiner segment;
    public int slot;
    private final AtomicBoolean resumed = new AtomicBoolean();
    private Object claimed;

    public ResumableContinuation(Continuation<Object> delegate) {
        this.delegate = delegate;
        this.context = delegate.getContext();
    }

    @Override
    public boolean isActive() {
        return !resumed.get();
    }

    @Override
    public void attachSegment(StringJoiner segment, int index) {
        this.segment = segment;
        this.slot = index;
    }

    @Override
    public Generator tryResume(Object value, Function3 onCancellation) {
        if (!resumed.compareAndSet(false, true)) {
            return null;
        }
        claimed = value;
        return resumeToken;
    }

    @Override
    public void completeResume(Object token) {
        delegate.resumeWith(claimed);
    }

    @Override
    public void resume(Object value, Function1 onCancellation) {
        if (resumed.compareAndSet(false, true)) {
            delegate.resumeWith(value);
        }
    }

    @Override
    public void resumeWithHandler(Object value, Function3 onCancellation) {
        resume(value, null);
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        resume(result, null);
    }
}
