/*
 * Lets a posted Runnable be withdrawn through DisposableHandle: dispose asks the held handler to
 * remove pending callbacks of the stored task.
 */
package app.coroutines2;

import kotlinx.coroutines.DisposableHandle;

public final class HandlerCanceller implements DisposableHandle {
    public final Runnable task;
    public final HandlerHolder handler;

    public HandlerCanceller(final HandlerHolder handler, final Runnable task) {
        super();
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void dispose() {
        final Runnable pending = task;
        handler.handler.removeCallbacks(pending);
    }

}
