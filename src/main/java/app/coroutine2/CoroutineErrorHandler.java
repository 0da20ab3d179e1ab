package app.coroutine2;

import app.coroutines.ExceptionHandlerElement;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * The key given to the constructor is the context slot this handler occupies.
 */
public final class CoroutineErrorHandler extends AbstractCoroutineContextElement implements ExceptionHandlerElement {
    // Uncaught coroutine exceptions are swallowed.
    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }

    public CoroutineErrorHandler(CoroutineContext.Key key) {
        super(key);
    }
}
