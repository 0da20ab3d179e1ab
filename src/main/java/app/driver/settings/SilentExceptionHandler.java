package app.driver.settings;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class SilentExceptionHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {
    public SilentExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }

    /**
     * Exceptions reaching this handler are dropped: nothing is logged or rethrown.
     */
    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
