/*
 * Bundles a lock, a four-thread pool and a main-thread Handler that MainThreadExecutor sets lazily
 * under the lock. createHandler builds a Handler whose messages are asynchronous, so sync barriers
 * on the looper do not hold them back.
 */
package app.threading;

import androidx.core.os.HandlerCompat;

import app.dispatch.ChatAdapter;

import app.tasks.TsPayloadParser;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HandlerHolder extends TsPayloadParser {
    public final Object lock = new Object();
    public final ExecutorService executor = Executors.newFixedThreadPool(4, new ChatAdapter(2));
    /**
     * Volatile so that a handler published under the lock is seen by threads that read it without
     * the lock.
     */
    public volatile Handler mainHandler;

    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return HandlerCompat.createAsync(looper);
        }
        // Before API 28 the (Looper, Callback, boolean) constructor is only reachable by reflection
        try {
            Constructor declaredConstructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            // The null callback and the true flag request asynchronous messages.
            return (Handler) declaredConstructor.newInstance(looper, null, true);
        } catch (IllegalAccessException unused) {
            // Each reflective failure falls back to an ordinary Handler, whose messages are
            // synchronous.
            return new Handler(looper);
        } catch (InstantiationException unused2) {
            return new Handler(looper);
        } catch (NoSuchMethodException unused3) {
            return new Handler(looper);
        } catch (InvocationTargetException unused4) {
            return new Handler(looper);
        }
    }
}
