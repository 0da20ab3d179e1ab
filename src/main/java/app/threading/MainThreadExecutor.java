/*
 * Provides one process-wide object that runs Runnables on the Android main thread. getInstance
 * creates the singleton once, and post builds the main-looper Handler on first use through
 * HandlerHolder.createHandler before queueing the action.
 */
package app.threading;

import app.core.TaskSentinel;

import app.tasks.TsPayloadParser;

import android.os.Looper;

public final class MainThreadExecutor extends TsPayloadParser {
    public final HandlerHolder handlerHolder = new HandlerHolder();
    public static volatile MainThreadExecutor instance;
    public static final TaskSentinel sentinel = new TaskSentinel(1);

    public static MainThreadExecutor getInstance() {
        // One read of the volatile field lets the common path skip the lock; the second null check
        // inside the lock stops two racing threads from each creating an instance.
        MainThreadExecutor mainThreadExecutor = instance;
        if (mainThreadExecutor != null) {
            return mainThreadExecutor;
        }
        synchronized (MainThreadExecutor.class) {
            if (instance == null) {
                instance = new MainThreadExecutor();
            }
        }
        return instance;
    }

    public final void post(Runnable action) {
        HandlerHolder holder = this.handlerHolder;
        // Lazily create the main-thread handler under the holder's lock
        if (holder.mainHandler == null) {
            synchronized (holder.lock) {
                if (holder.mainHandler == null) {
                    holder.mainHandler = HandlerHolder.createHandler(Looper.getMainLooper());
                }
            }
        }
        // Queues the action on the main thread, even when the caller is already on the main
        // thread.
        holder.mainHandler.post(action);
    }
}
