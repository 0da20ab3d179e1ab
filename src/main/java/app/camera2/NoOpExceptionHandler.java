/*
 * Supplies a coroutine context element that receives uncaught coroutine exceptions and discards
 * them, so none are logged or rethrown here.
 */
package app.camera2;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class NoOpExceptionHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {
    /**
     * The caller chooses the key the element registers under.
     */
    public NoOpExceptionHandler(kotlin.coroutines.CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final void handleException(kotlin.coroutines.CoroutineContext context, Throwable exception) {
        // Exceptions are ignored
    }
}
