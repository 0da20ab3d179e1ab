/*
 * Coroutine context element stored under the key given to its constructor. handleException has an
 * empty body, so exceptions routed to it stop there.
 */
package app.chat.ui;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class ErrorHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }

    public ErrorHandler(CoroutineContext.Key key) {
        super(key);
    }
}
