package executors

import android.os.Handler
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

/** Runs each task on the thread of [handler]'s Looper. */
class HandlerExecutor(private val handler: Handler) : Executor {
    /** Throws RejectedExecutionException when the Looper is quitting and the task cannot be queued. */
    override fun execute(command: Runnable) {
        if (!handler.post(command)) {
            throw RejectedExecutionException("$handler is shutting down")
        }
    }
}
