/*
 * Coroutine context element that serves as the exception handler under whatever key the
 * constructor receives, and drops each throwable handed to handleException without reading it or
 * the context.
 */
package app.coroutine2;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class CoroutineErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    // Uncaught coroutine exceptions are swallowed.
    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }

    public CoroutineErrorHandler(CoroutineContext.Key key) {
        super(key);
    }
}
