/*
 * Exposes Dispatchers.IO both as a coroutine dispatcher and as a java.util.concurrent.Executor.
 * Each path forwards to a parallelism-limited view of DefaultIoDispatcher whose default limit is
 * the larger of 64 and availableProcessors, read through the "kotlinx.coroutines.io.parallelism"
 * property. close always throws IllegalStateException.
 */
package dispatch;

import coroutines.DispatcherBase;
import coroutines.ParallelismDispatcher;

import internal.Currency;
import internal.HashStateHolder;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;

public final class IoDispatcher extends DispatcherBase implements Executor {
    /**
     * Singleton; every call on it goes through the static dispatcher field below.
     */
    public static final IoDispatcher instance = new IoDispatcher();

    // Parallelism-limited view of the IO dispatcher, never below 64
    public static final ParallelismDispatcher dispatcher = DefaultIoDispatcher.instance.limitedParallelism(Currency.readIntProperty(RangesKt.coerceAtLeast(64, HashStateHolder.availableProcessors), 12, "kotlinx.coroutines.io.parallelism"));

    @Override
    public final void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        dispatcher.dispatch(context, block);
    }

    @Override
    public final void execute(Runnable command) {
        // Executor submissions carry no coroutine context, so EmptyCoroutineContext stands in for
        // one.
        dispatch(EmptyCoroutineContext.INSTANCE, command);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable block) {
        dispatcher.dispatchYield(context, block);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }

}
