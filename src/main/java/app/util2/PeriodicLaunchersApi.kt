package app.util2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlinx.coroutines.CancellableContinuation

/**
 * Starting and checking the repeating jobs of screens and services, under the name their callers
 * use. A job runs [PeriodicLoop]: after the initial delay the action runs, then waits the period,
 * until the scope is cancelled. The action gets the scope and the time since its previous run.
 */
object PeriodicLaunchers {

    @JvmStatic
    fun launchPeriodic(
        scope: CoroutineScope,
        action: suspend CoroutineScope.(Long) -> Unit,
        period: Duration,
        initialDelay: Duration = Duration.ZERO,
    ): Job {
        val job = scope.launch {
            val loopScope = this
            PeriodicLoop(
                initialDelay = initialDelay,
                timeout = Duration.INFINITE,
                action = { elapsed -> loopScope.action(elapsed) },
                interval = period,
            ).run(loopScope)
        }
        return job
    }

    /**
     * Java form of [launchPeriodic] (Java passes Durations as their raw Long values), for an action
     * that takes the time since its previous run alone.
     */
    @JvmStatic
    @JvmName("launchPeriodic")
    fun launchPeriodicFromJava(
        scope: CoroutineScope,
        action: suspend (Long) -> Unit,
        period: Duration,
        initialDelay: Duration,
    ): Job = scope.launchPeriodic(action, period, initialDelay)

    /** True when there is no job or it has finished, so a new one may start. */
    @JvmStatic
    fun isInactive(job: Job?): Boolean = job == null || !job.isActive

    @JvmStatic
    fun isIdle(job: Job?): Boolean = isInactive(job)

    /** Resumes [continuation] with [value] unless it is gone, resumed or cancelled. */
    @JvmStatic
    fun resume(continuation: CancellableContinuation<Boolean>?, value: Boolean) {
        continuation?.resumeIfActive(value)
    }

    @JvmStatic
    fun isCancellable(job: Job?): Boolean = isInactive(job)
}
