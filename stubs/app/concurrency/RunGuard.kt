// Stand-in for WorkManager's serial executor as its queued task reaches it (SerialExecutorImpl keeps
// its scheduleNext step package-private): runnables run one at a time on the delegate, and
// release() hands the turn to the next queued one.
package app.concurrency

import app.dispatch2.TaskDispatcher
import java.util.ArrayDeque
import java.util.concurrent.Executor

class RunGuard(private val delegate: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    override fun execute(command: Runnable) {
        synchronized(this) {
            tasks.add(TaskDispatcher(16, this, command))
            if (active == null) release()
        }
    }

    /** Starts the next queued runnable, if any; called when the current one has finished. */
    fun release() {
        synchronized(this) {
            active = tasks.poll()
            active?.let { delegate.execute(it) }
        }
    }
}
