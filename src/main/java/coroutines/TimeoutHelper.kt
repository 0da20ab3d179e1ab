package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/** Runs a suspend block with a time limit. */
object TimeoutHelper {

    /** The block's result, or null when it has not finished within [timeMillis]. */
    suspend fun runWithTimeout(timeMillis: Long, block: suspend CoroutineScope.() -> Any?): Any? =
        withTimeoutOrNull(timeMillis, block)
}
