package store

import java.util.concurrent.Future

/**
 * Cancellation handler of a coroutine waiting on [target]; [kind] 4 cancels the future without
 * interrupting it when the coroutine is cancelled.
 */
class FutureCancel(private val target: Any, private val kind: Int) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        when (kind) {
            4 -> (target as Future<*>).cancel(false)
            else -> throw IllegalStateException("Unknown kind $kind")
        }
    }
}
