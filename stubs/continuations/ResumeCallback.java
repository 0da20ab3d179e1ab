// Stand-in for kotlinx.coroutines' mutex resume callback (internal to the library), that
// app/semaphore/SemaphoreWaiter hands with a resume: when the resumed waiter is cancelled after
// all, the lock it was given is released again.
package continuations;

import app.semaphore.ErrorHandler;
import app.semaphore.SemaphoreWaiter;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ResumeCallback implements Function3<Object, Object, Object, Unit> {
    public final ErrorHandler mutex;
    public final SemaphoreWaiter waiter;

    public ResumeCallback(ErrorHandler mutex, SemaphoreWaiter waiter) {
        this.mutex = mutex;
        this.waiter = waiter;
    }

    @Override
    public Unit invoke(Object cause, Object value, Object context) {
        mutex.unlock(null);
        return Unit.INSTANCE;
    }
}
