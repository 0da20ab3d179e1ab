package app.logcache

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * A coroutine body run on one of the log writer's scopes. Kind 1, the only one the callers use,
 * writes the cached entries to today's file and removes expired log directories.
 */
class LogWriterLambda(
    private val writer: LogWriter,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            1 -> writer.cleanupAndWriteOld()
            else -> throw IllegalArgumentException("Unknown log writer task $kind")
        }
    }
}
