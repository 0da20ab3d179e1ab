package jobs

import app.util2.PeriodicLaunchers
import kotlinx.coroutines.Job

/** True when there is no job or it has finished, so a new one may start. */
@JvmName("isJobInactive")
fun Job?.isInactive(): Boolean = PeriodicLaunchers.isInactive(this)

fun isInactive(job: Job?): Boolean = PeriodicLaunchers.isInactive(job)
