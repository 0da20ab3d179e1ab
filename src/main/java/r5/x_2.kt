package r5

import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** Waits for tasks, on any thread, the main one included. */
object x_2 {
    private const val TIMEOUT_SECONDS = 4L

    /**
     * Waits up to four seconds for [task] and returns its result; throws TimeoutException when it
     * is not done by then, ExecutionException when it failed, CancellationException when cancelled.
     */
    @JvmStatic
    fun <T> a(task: Task<T>): T {
        val done = CountDownLatch(1)
        task.addOnCompleteListener({ it.run() }) { done.countDown() }
        if (!done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            throw TimeoutException()
        }
        if (task.isSuccessful) return task.result
        if (task.isCanceled) throw CancellationException("Task is already canceled")
        throw ExecutionException(task.exception)
    }
}
