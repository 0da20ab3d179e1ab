/*
 * Provides a coroutine context element registered under a key chosen by the caller; its exception
 * handler has an empty body.
 */
package app.common;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * Coroutine exception handler that ignores uncaught exceptions.
 */
public final class ExceptionLogger extends AbstractCoroutineContextElement
  implements CoroutineErrorHandler {
  @Override
  public final void handleException(final CoroutineContext coroutineContext,
    final Throwable exception) {}

  /**
   * The coroutine context uses the key given here to find this element.
   */
  public ExceptionLogger(final CoroutineContext.Key key) {
    super(key);
  }
}
