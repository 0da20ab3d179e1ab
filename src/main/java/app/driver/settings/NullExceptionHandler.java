package app.driver.settings;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * This handler drops every exception it receives and does nothing else.
 */
public final class NullExceptionHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {
    public NullExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
