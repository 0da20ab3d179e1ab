package work

import androidx.work.impl.model.WorkGenerationalId


/**
 * Runs work items and tells its listeners when one has finished. The listener list is guarded by
 * lock.
 */
class WorkProcessor {
    val lock = Any()
    val listeners = ArrayList<ExecutionListener>()

    /** Told when a work item has finished, and whether it has to be scheduled again. */
    interface ExecutionListener {
        fun onExecuted(id: WorkGenerationalId, needsReschedule: Boolean)
    }
}
