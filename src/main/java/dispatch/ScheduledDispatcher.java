/*
 * Base dispatcher that submits blocks to a Scheduler stored in a public field. dispatch and
 * dispatchYield differ only in the integer passed to Scheduler.submit.
 */
package dispatch;

import coroutines.DispatcherBase;

import kotlin.coroutines.CoroutineContext;

public abstract class ScheduledDispatcher extends DispatcherBase {

    public Scheduler scheduler;

    @Override
    public final void dispatch(CoroutineContext c, Runnable cmd) {
        Scheduler.submit(this.scheduler, cmd, 6);
    }

    @Override
    public final void dispatchYield(CoroutineContext c, Runnable cmd) {
        Scheduler.submit(this.scheduler, cmd, 2);
    }
}
