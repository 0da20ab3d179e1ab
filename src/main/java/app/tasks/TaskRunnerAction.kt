package app.tasks

/** Runs [runner]'s job [kind]; lets the job be handed to an executor. */
class TaskRunnerAction(private val runner: TaskRunner, private val kind: Int) : Runnable {
    override fun run() {
        runner.run(kind)
    }
}
