package futures

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * A future that is done from the start. Kind 0 holds [value] as its result; kind 1 is a failed
 * future whose get throws ExecutionException with [value] as the cause (it may be null).
 */
class ImmediateFuture(private val value: Any?, private val kind: Int) : Future<Any?> {
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = false

    override fun isCancelled(): Boolean = false

    override fun isDone(): Boolean = true

    override fun get(): Any? = when (kind) {
        0 -> value
        1 -> throw ExecutionException(value as Throwable?)
        else -> throw IllegalArgumentException("Unknown future kind $kind")
    }

    override fun get(timeout: Long, unit: TimeUnit): Any? = get()
}
