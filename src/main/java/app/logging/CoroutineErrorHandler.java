/*
 * A coroutine exception handler element, stored in a context under the key its constructor
 * receives; handleException has an empty body, so an uncaught failure reaching it is neither
 * logged nor rethrown.
 */
package app.logging;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

// Swallows uncaught coroutine exceptions.
public final class CoroutineErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public CoroutineErrorHandler(CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
