/*
 * Coroutine error handler keyed by the given context key; it ignores both the context and the
 * throwable, so the exceptions it handles go unreported.
 */
package quanetro;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import app.coroutines.CoroutineErrorHandler;

public final class SilentErrorHandler extends AbstractCoroutineContextElement
        implements CoroutineErrorHandler {
    public SilentErrorHandler(CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
