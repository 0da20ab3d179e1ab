/*
 * Acts as a coroutine context element under ExceptionHandlers.KEY that, only on API 26 and 27,
 * fetches the thread uncaught-exception pre-handler by reflection and passes it the current thread
 * and the exception. On other API levels handleException does nothing. The reflective lookup runs
 * once, and its outcome is cached in _preHandler for later calls.
 */
package app.coroutines2;

import app.coroutines.CoroutineErrorHandler;
import coroutines.ExceptionHandlers;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class ExceptionHandlerCompat extends AbstractCoroutineContextElement implements CoroutineErrorHandler {

    /**
     * Starts as this, meaning not yet looked up; afterwards it holds the found Method or null, so
     * a failed lookup is never retried.
     */
    private volatile Object _preHandler = this;

    public ExceptionHandlerCompat() {
        super(ExceptionHandlers.KEY);
    }

    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable exception) {
        Method needPreHandler;
        // On API 26-27 the exception is also handed to the thread's uncaught-exception pre-handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (_preHandler != this) needPreHandler = (Method) _preHandler;
            else {
                try {
                    Method getHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", null);
                    final int flags = getHandler.getModifiers();
                    // Only a public static method can be invoked below with a null receiver, so
                    // anything else is cached as absent.
                    if (!Modifier.isPublic(flags) || !Modifier.isStatic(flags)) getHandler = null;
                    needPreHandler = getHandler;
                } catch (final Throwable ignore) {
                    needPreHandler = null;
                }
                _preHandler = needPreHandler;
            }
            final Object preHandler;
            try {
                preHandler = needPreHandler != null ? needPreHandler.invoke(null, null) : null;
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A failing reflective call escapes handleException as an IllegalStateException.
                throw new IllegalStateException(e);
            }
            final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = preHandler instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) preHandler : null;
            if (uncaughtExceptionHandler != null) {
                final Thread currentThread = Thread.currentThread();
                uncaughtExceptionHandler.uncaughtException(currentThread, exception);
            }

        }
    }
}
