package app.channels

import app.update.CloseHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the channel of this producer is closed, then invokes [block].
 * [block] is invoked as well when the wait ends with an exception.
 *
 * @throws IllegalStateException when this function is invoked from a context
 * other than the one of this producer.
 */
public suspend fun ProducerScope<*>.awaitClose(block: () -> Unit) {
    // Only the producer's own coroutine may wait here. A different Job in the context fails this
    // check before any close handler is registered.
    check(kotlin.coroutines.coroutineContext[Job] === this) { "awaitClose() can only be invoked from the producer context" }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose(CloseHandler(cont, 1))
        }
    } finally {
        // This runs in finally so that block is called on a normal close and also when the wait is
        // cancelled or throws.
        block()
    }
}
