/*
 * Coroutine context element stored under a caller-supplied key; its error callback has an empty
 * body, so nothing is logged or rethrown.
 */
package app.registration;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class RegistrationExceptionHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {

	// Исключения игнорируются
	@Override
	public void handleException(CoroutineContext context, Throwable ex) { }

	public RegistrationExceptionHandler(CoroutineContext.Key key) {
		super(key);
	}
}
