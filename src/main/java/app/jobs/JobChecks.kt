package app.jobs

import kotlinx.coroutines.Job

/** Checks on coroutine jobs that may not have been started. */
object JobChecks {
    /** True when there is no job, or it has finished or been cancelled. */
    @JvmStatic
    fun isInactive(job: Job?): Boolean = job == null || !job.isActive
}
