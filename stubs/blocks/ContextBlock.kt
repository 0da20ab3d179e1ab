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
import Q2.G_2
import androidx.work.Logger
import androidx.work.impl.model.WorkSpec
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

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
        val info = G_2.await(worker.foregroundInfoAsync) as ForegroundInfo?
            ?: throw IllegalStateException("Worker was marked important (" + spec.workerClassName + ") but did not provide ForegroundInfo")
        Logger.get().debug(TAG, "Updating notification for " + spec.workerClassName)
        return G_2.await(updater.setForegroundAsync(context, worker.id, info))
    }

    private companion object {
        val TAG: String = Logger.tagWithPrefix("WorkForeground")
    }
}
