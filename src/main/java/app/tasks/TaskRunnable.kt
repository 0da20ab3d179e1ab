package app.tasks

/** Runs [holder]'s job [kind]; lets the job be posted to a handler. */
class TaskRunnable(private val holder: TaskHolder, private val kind: Int) : Runnable {
    override fun run() {
        holder.run(kind)
    }
}
