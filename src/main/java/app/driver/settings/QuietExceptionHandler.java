package app.driver.settings;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * Any exception passed to this handler is ignored and goes no further.
 */
public final class QuietExceptionHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {
    public QuietExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
