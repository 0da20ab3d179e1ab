/*
 * A coroutine context element under the key given to its constructor; handleException has an empty
 * body, so any exception it receives is silently dropped.
 */
package app.coroutines3;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class SilentExceptionHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {

    public SilentExceptionHandler(final CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
    }

}
