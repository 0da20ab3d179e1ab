/*
 * Coroutine context element, stored under whatever key its constructor receives, that serves as an
 * error handler whose handling method does nothing with the context or throwable.
 */
package app.coroutine;

import app.coroutines.CoroutineErrorHandler;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class ExceptionHandlerElement extends AbstractCoroutineContextElement
        implements CoroutineErrorHandler {

    // Uncaught coroutine exceptions are ignored.
    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {}

    public ExceptionHandlerElement(CoroutineContext.Key key) {
        super(key);
    }
}
