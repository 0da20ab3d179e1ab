/*
 * Repeatedly runs a suspend action until its scope stops or the timeout, counted from after the
 * initial delay, passes.
 */
package app.util2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class PeriodicLoop(
    private val initialDelay: Duration,
    private val timeout: Duration,
    private val action: suspend (Long) -> Unit,
    private val interval: Duration
) {
    suspend fun run(scope: CoroutineScope) {
        if (initialDelay.inWholeMilliseconds > 0) {
            delay(initialDelay.inWholeMilliseconds)
        }
        val startTime = System.currentTimeMillis()
        var lastTime = System.currentTimeMillis()
        while (scope.isActive) {
            if ((System.currentTimeMillis() - startTime).milliseconds >= timeout) {
                return
            }
            val now = System.currentTimeMillis()
            // The action receives the milliseconds since the previous call began: about 0 the
            // first time, then roughly its own duration plus the interval, e.g. 1000 ms plus 50 ms
            // of work gives 1050.
            action(now - lastTime)
            delay(interval)
            lastTime = now
        }
    }
}
