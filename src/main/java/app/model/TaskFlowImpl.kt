package app.model

import app.translate.TaskScheduler

/** Runs work on the module's scheduler with access to the module's storage. */
class TaskFlowImpl(val storage: TaskStorage, val scheduler: TaskScheduler) {
    fun run(task: (TaskStorage) -> Unit) {
        scheduler.execute { task(storage) }
    }
}
