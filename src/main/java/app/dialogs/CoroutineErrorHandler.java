/*
 * A coroutine context element, stored under the key given to its constructor, that serves as the
 * exception handler; because handleException is empty, failures that reach it are neither logged
 * nor rethrown.
 */
package app.dialogs;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

// Swallows uncaught coroutine exceptions.
public final class CoroutineErrorHandler extends AbstractCoroutineContextElement implements kotlinx.coroutines.CoroutineExceptionHandler {
    public CoroutineErrorHandler(CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
