package media.util;

import android.os.Handler;

/**
 * A Handler bound to the player's playback thread. Tasks are posted to that thread's Looper; the
 * callers check that the thread is still alive before posting.
 */
public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    /** Returns false when the Looper has quit and the task was dropped. */
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
