/*
 * Coroutine context element stored under the key given to its constructor. It acts as the
 * CoroutineExceptionHandler, and its empty handleException drops each uncaught coroutine exception
 * without logging or rethrowing it.
 */
package app.coroutines5;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class DefaultExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public DefaultExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }

    @Override // W7.CoroutineErrorHandler
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
