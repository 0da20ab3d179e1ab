/*
 * Coroutine exception handler registered under the key given to its constructor; handleException
 * has an empty body, so errors routed here are dropped without logging or rethrowing.
 */
package app.location3;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class SilentExceptionHandlerFour extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    @Override
    public final void handleException(CoroutineContext context, Throwable error) {
    }

    public SilentExceptionHandlerFour(CoroutineContext.Key key) {
        super(key);
    }
}
