package app.tasks

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Owner of a mode 10 [app.factory.AppBroadcastReceiver]; its jobs run on [executor]. */
interface TaskRunner {
    fun run(kind: Int)

    companion object {
        /** One background thread, so the jobs run in the order the broadcasts came. */
        @JvmStatic
        val executor: Executor by lazy { Executors.newSingleThreadExecutor() }
    }
}
