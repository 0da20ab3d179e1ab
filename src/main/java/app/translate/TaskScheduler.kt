package app.translate

import java.util.concurrent.Executor

/** Runs the translation tasks on the executor it is given. */
class TaskScheduler(private val executor: Executor) : Executor {
    override fun execute(command: Runnable) {
        executor.execute(command)
    }
}
