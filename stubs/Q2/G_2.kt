// Stand-in for WorkManager 2.10's WorkerWrapper file-level members that C6.l_2 (kind 9) uses: the
// log tag [a] and the wait for a worker's result future (not in the served work-runtime 2.9.1).
package Q2

import androidx.work.ListenableWorker
import androidx.work.Logger
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object G_2 {
    @JvmField
    val a: String = Logger.tagWithPrefix("WorkerWrapper")

    /**
     * Waits for [future] for a hand-written state machine: the caller passes itself as
     * [continuation]. A cancelled wait cancels the future, so [worker] learns it should stop.
     */
    @JvmStatic
    fun a(future: ListenableFuture<*>, worker: ListenableWorker, continuation: Continuation<*>): Any? {
        val call: suspend () -> Any? = { await(future, worker) }
        @Suppress("UNCHECKED_CAST")
        return call.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
    }

    /** Waits for [future]; a cancelled wait cancels it (and logs [worker]'s name when given). */
    internal suspend fun await(future: ListenableFuture<*>, worker: ListenableWorker? = null): Any? {
        if (future.isDone) {
            return try {
                future.get()
            } catch (ex: ExecutionException) {
                throw ex.cause ?: ex
            }
        }
        return suspendCancellableCoroutine { cont ->
            future.addListener({
                try {
                    cont.resume(future.get())
                } catch (ex: ExecutionException) {
                    cont.resumeWithException(ex.cause ?: ex)
                } catch (ex: Throwable) {
                    cont.resumeWithException(ex)
                }
            }, { it.run() })
            cont.invokeOnCancellation {
                if (worker != null) Logger.get().debug(a, "Cancelling result future of " + worker.javaClass.name)
                future.cancel(false)
            }
        }
    }
}
