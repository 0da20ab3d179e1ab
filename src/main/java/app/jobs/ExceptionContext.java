/*
 * A coroutine context that carries a Throwable next to a base context. Every CoroutineContext
 * operation is forwarded to the base context, so lookups, folds and combinations behave as if the
 * exception were absent. Only code holding this type can read the exception.
 */
package app.jobs;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ExceptionContext implements CoroutineContext {
    public final CoroutineContext baseContext;
    public final Throwable exception;

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.baseContext.get(key);
    }

    @Override
    public Object fold(Object initial, Function2 function) {
        return this.baseContext.fold(initial, function);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.baseContext.minusKey(key);
    }

    /**
     * Both plus and minusKey return the base context's own result rather than a new
     * ExceptionContext, so the attached exception is lost after either call.
     */
    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return this.baseContext.plus(context);
    }

    public ExceptionContext(CoroutineContext baseContext, Throwable exception) {
        this.baseContext = baseContext;
        this.exception = exception;
    }
}
