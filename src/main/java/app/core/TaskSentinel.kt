package app.core

import app.threading.MainThreadExecutor
import java.util.concurrent.Executor

/**
 * An executor over [MainThreadExecutor]: kind 0 posts each command to the main thread, any other
 * kind runs it on the holder's disk-io pool.
 */
class TaskSentinel(@JvmField val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        val executor = MainThreadExecutor.getInstance()
        if (kind == 0) {
            executor.post(command)
        } else {
            executor.handlerHolder.executor.execute(command)
        }
    }
}
