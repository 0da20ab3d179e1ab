// Stand-in for the block that C6.l_2 runs on a chosen dispatcher. Kind 6 is WorkManager 2.10's
// workForeground step of WorkerWrapper (not in the served work-runtime 2.9.1): before an expedited
// worker starts on a device below API 31, it asks the worker for its ForegroundInfo and puts the
// worker's notification up through the ForegroundUpdater. The app's own kinds of this merged class
// (5: geocoding a point, 16: road distances to points; both from C6.l_2) are not written here:
// C6.l_2 sends those through the app's own repositories (geocoding via app.balance.PultCoroutineTask).
package blocks

import android.content.Context
import androidx.work.ForegroundInfo
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.model.WorkSpec
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

class ContextBlock(
    private val worker: ListenableWorker,
    private val spec: WorkSpec,
    private val updater: ForegroundUpdater,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        check(kind == 6) { "Unknown block kind $kind" }
        val info = await(worker.foregroundInfoAsync) as ForegroundInfo?
            ?: throw IllegalStateException("Worker was marked important (" + spec.workerClassName + ") but did not provide ForegroundInfo")
        Logger.get().debug(TAG, "Updating notification for " + spec.workerClassName)
        return await(updater.setForegroundAsync(context, worker.id, info))
    }

    private suspend fun await(future: ListenableFuture<*>): Any? {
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
            cont.invokeOnCancellation { future.cancel(false) }
        }
    }

    private companion object {
        val TAG: String = Logger.tagWithPrefix("WorkForeground")
    }
}
