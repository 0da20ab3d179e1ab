package continuations

import app.camera.CountViewHolder
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import crash.ReportController

/**
 * Runs once the holder's settings task completes with collection approved: the cached reports are
 * sent, and the unsent-reports signal is resolved.
 */
class SendReportsContinuation(private val owner: CountViewHolder) : SuccessContinuation<Any?, Any?> {

    override fun then(settings: Any?): Task<Any?> {
        val controller = owner.second as ReportController
        controller.reportCoordinator.sendReports(controller.worker.executor)
        controller.unsentReportsHandled.trySetResult(null)
        return Tasks.forResult(null)
    }
}
