// Stand-in for WorkManager's rescheduling step after a work item has run (internal to
// androidx.work.impl.Schedulers): the scheduler drops its copy of the finished work spec so the
// next scheduling pass enqueues it afresh.
package work.enqueue

import androidx.work.impl.Scheduler

object WorkEnqueuer {
    @JvmStatic
    fun enqueue(scheduler: Scheduler, workSpecId: String) {
        scheduler.cancel(workSpecId)
    }
}
