package app.coroutines2;

import app.coroutines.DelayedRunnable;
import app.coroutines.Disposable;

public final class HandlerCanceller implements Disposable {
    public final DelayedRunnable task;
    public final HandlerHolder handler;

    public HandlerCanceller(final HandlerHolder handler, final DelayedRunnable task) {
        super();
        this.handler = handler;
        this.task = task;
    }

    /**
     * Removes any not-yet-run posts of this task from the wrapped handler; a run already under way
     * is unaffected.
     */
    @Override
    public void dispose() {
        final DelayedRunnable pending = task;
        handler.handler.removeCallbacks(pending);
    }

}
