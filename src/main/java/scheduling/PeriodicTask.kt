package scheduling

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.Duration

/** Repeats a suspend block in a scope until the scope or the returned job is cancelled. */
object PeriodicTask {

    /** True when there is no job or it has finished or been cancelled, so a new one may start. */
    fun isInactive(job: Job?): Boolean = job == null || !job.isActive

    /** Runs [block] at once and then again [period] after each run ends. */
    fun launch(scope: CoroutineScope, block: suspend (Any?) -> Any?, period: Duration): Job =
        scope.launch {
            while (isActive) {
                block(this)
                delay(period)
            }
        }
}
