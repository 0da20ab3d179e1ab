/*
 * Coroutine exception handler keyed by its constructor argument; handleException is empty, so
 * uncaught errors sent to it are silently swallowed without any logging.
 */
package app.orders2;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class SilentExceptionHandlerTwo extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    @Override
    public final void handleException(CoroutineContext context, Throwable error) {
    }

    public SilentExceptionHandlerTwo(CoroutineContext.Key key) {
        super(key);
    }
}
