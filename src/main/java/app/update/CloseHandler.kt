package app.update

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * A close handler of a channel; [kind] selects what it does when the channel closes.
 * Kind 1 resumes the waiting continuation [continuation] with Unit, which ends awaitClose's wait.
 */
class CloseHandler(
    private val continuation: CancellableContinuation<Unit>,
    private val kind: Int,
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        when (kind) {
            1 -> continuation.resume(Unit)
            else -> throw IllegalArgumentException("Unknown close handler kind $kind")
        }
    }
}
