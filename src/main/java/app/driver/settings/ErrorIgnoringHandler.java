package app.driver.settings;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * Exceptions reaching this handler are swallowed without any logging.
 */
public final class ErrorIgnoringHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {
    public ErrorIgnoringHandler(CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
