// Stand-in for the crash reporting SDK's controller state (reports on disk, data collection gate,
// background worker) that the merged holder in app.camera reads when deciding whether cached
// reports are sent or deleted. It does no network work: sending hands each report to [sender].
package crash

import com.google.android.gms.tasks.TaskCompletionSource
import files.FileStore
import files.ReportPersistence
import java.io.File
import java.io.FilenameFilter
import java.util.concurrent.Executor

class ReportController(
    @JvmField val fileStore: FileStore,
    @JvmField val reportCoordinator: ReportCoordinator,
    @JvmField val dataCollection: DataCollectionGate,
    @JvmField val worker: Worker
) {
    /** Resolved once the cached reports have been sent or deleted. */
    @JvmField
    val unsentReportsHandled = TaskCompletionSource<Void?>()

    /** Where the stored reports live, and what sends one (true when it went out). */
    class ReportCoordinator(@JvmField val persistence: ReportPersistence, private val sender: (File) -> Boolean) {

        /** Sends every stored report on [executor]; a report that went out is deleted. */
        fun sendReports(executor: Executor) {
            executor.execute {
                val store = persistence.fileStore
                for (dir in listOf(store.priorityReportsDir, store.reportsDir, store.nativeReportsDir)) {
                    for (report in FileStore.safeList(dir.listFiles())) {
                        if (sender(report)) {
                            report.delete()
                        }
                    }
                }
            }
        }
    }

    /** Resolved when the user approves data collection explicitly. */
    class DataCollectionGate {
        @JvmField
        val explicitlyApproved = TaskCompletionSource<Void?>()
    }

    class Worker(@JvmField val executor: Executor)

    companion object {
        /** Exception marker files start with ".ae". */
        @JvmField
        val exceptionMarkerFilter = FilenameFilter { _, name -> name.startsWith(".ae") }
    }
}
