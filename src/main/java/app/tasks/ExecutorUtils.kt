package app.tasks

import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/** Helpers for executors that the app shuts down itself. */
object ExecutorUtils {
    /**
     * Shuts [executor] down and waits until its tasks have finished. An interrupt while waiting
     * cancels the remaining tasks; the interrupt is then restored for the caller.
     */
    @JvmStatic
    fun close(executor: ExecutorService) {
        if (executor.isTerminated) return
        executor.shutdown()
        var interrupted = false
        while (!executor.isTerminated) {
            try {
                executor.awaitTermination(1L, TimeUnit.DAYS)
            } catch (e: InterruptedException) {
                if (!interrupted) {
                    executor.shutdownNow()
                    interrupted = true
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt()
        }
    }
}
