/*
 * Coroutine context element registered under the given key; its handleException body is empty, so
 * every exception passed to it is dropped silently.
 */
package quanetro;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import app.coroutines.CoroutineErrorHandler;

public final class ErrorState extends AbstractCoroutineContextElement
        implements CoroutineErrorHandler {
    public ErrorState(CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
