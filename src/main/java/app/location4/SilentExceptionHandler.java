/*
 * Coroutine context element registered under the key passed to its constructor. Its
 * handleException body is empty, so any exception routed to it is dropped without logging or
 * rethrowing.
 */
package app.location4;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class SilentExceptionHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {
    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
    }

    public SilentExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }
}
