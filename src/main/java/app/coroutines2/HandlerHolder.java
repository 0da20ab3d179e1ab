package app.coroutines2;

import android.os.Handler;

/**
 * Holds the handler that tasks are posted to, so a HandlerCanceller can take them off it again.
 */
public final class HandlerHolder {
    public final Handler handler;

    public HandlerHolder(final Handler handler) {
        this.handler = handler;
    }
}
