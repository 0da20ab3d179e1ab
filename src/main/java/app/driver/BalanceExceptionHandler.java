package app.driver;

import android.util.Log;

import app.coroutines.CoroutineErrorHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * Catches what a balance request throws, so a failed refresh leaves the last known balance in
 * place; the failure is only logged.
 */
public final class BalanceExceptionHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {
    public BalanceExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        Log.w("DriverBalance", "balance request failed", th);
    }
}
