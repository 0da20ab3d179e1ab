/*
 * Coroutine context element registered under the key passed to its constructor. Its
 * handleException body is empty, so any exception it receives is neither logged nor rethrown here.
 */
package app.factory;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class ComponentExceptionHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {
    public ComponentExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }

    @Override  // app.errors.CoroutineErrorHandler
    public final void handleException(CoroutineContext context, Throwable exception) {
    }
}
