/*
 * Coroutine context element registered under the key passed to its constructor. Its
 * handleException body is empty, so any exception routed to it is dropped without logging or
 * rethrowing.
 */
package app.logcache;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class DefaultExceptionHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {
    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
    }

    public DefaultExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }
}
