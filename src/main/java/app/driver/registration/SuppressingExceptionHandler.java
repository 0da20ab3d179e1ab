/*
 * Coroutine exception handler registered under the supplied key; handleException has an empty
 * body, so exceptions reaching this handler are swallowed and never propagate further.
 */
package app.driver.registration;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class SuppressingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public SuppressingExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }

    @Override // W7.CoroutineErrorHandler
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
