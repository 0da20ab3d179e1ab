/*
 * Coroutine helpers for repeated work; launchPeriodic wraps the action in a PeriodicLoop with
 * infinite timeout, so only cancellation or a thrown exception ends it.
 */
package app.util2

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.time.Duration

fun Job?.isInactive(): Boolean {
    return this == null || !isActive
}

fun CoroutineScope.launchPeriodic(
    action: suspend (Long) -> Unit,
    interval: Duration,
    initialDelay: Duration = Duration.ZERO
): Job {
    val loop = PeriodicLoop(
        initialDelay = initialDelay,
        timeout = Duration.INFINITE,
        action = action,
        interval = interval
    )
    return launch { loop.run(this) }
}

fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    // isActive is false once the continuation has been resumed or cancelled, so late values are
    // dropped.
    if (isActive) {
        resume(value)
    }
}
