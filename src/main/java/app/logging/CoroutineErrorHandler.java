package app.logging;

import W7.x_2;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

// Swallows uncaught coroutine exceptions.
public final class CoroutineErrorHandler extends AbstractCoroutineContextElement implements x_2 {
    public CoroutineErrorHandler(CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
    }
}
