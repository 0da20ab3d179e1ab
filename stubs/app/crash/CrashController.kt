// Stand-in for the crash reporter's session controller, which Firebase Crashlytics keeps internal.
// It writes uncaught exceptions, with the latest log lines, as report files under the reporter's
// file store; this build has no report server, so stored reports are only listed or removed.
package app.crash

import android.util.Log
import app.crash.storage.ActivityFindAddressBinding
import app.crash.settings.AddressViewBinding
import com.google.android.gms.tasks.Task
import data.reading.Reading
import java.io.File
import java.io.IOException

class CrashController(private val fileStore: ActivityFindAddressBinding) {

    private val logLines = ArrayDeque<String>()

    private val reportsDir: File
        get() = File(fileStore.filesDir, "reports")

    /** Keeps [message] among the last log lines, which go into the next crash report. */
    fun log(message: String) {
        synchronized(logLines) {
            if (logLines.size == MAX_LOG_LINES) logLines.removeFirst()
            logLines.addLast(message)
        }
    }

    /** Writes a report for every uncaught exception, then hands it on to the handler before it. */
    fun install() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            writeReport(thread, error)
            previous?.uncaughtException(thread, error)
        }
    }

    /** Makes the reports folder ready for this launch; false when it cannot be created. */
    fun finalizeSessions(settings: AddressViewBinding): Boolean =
        reportsDir.isDirectory || reportsDir.mkdirs()

    /**
     * Once [settings] arrive, reports stored by earlier launches are removed when collection is off
     * and listed in the log otherwise.
     */
    fun processReports(settings: Task<Reading>) {
        settings.addOnSuccessListener { loaded ->
            val reports = reportsDir.listFiles().orEmpty()
            for (report in reports) {
                if (!loaded.zone.collectReports) {
                    report.delete()
                } else {
                    Log.i("FirebaseCrashlytics", "Stored crash report ${report.name}")
                }
            }
        }
    }

    private fun writeReport(thread: Thread, error: Throwable) {
        val lines = synchronized(logLines) { logLines.toList() }
        try {
            reportsDir.mkdirs()
            File(reportsDir, "crash-${System.currentTimeMillis()}.txt").writeText(
                "Thread: ${thread.name}\n${Log.getStackTraceString(error)}\n${lines.joinToString("\n")}"
            )
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Could not write the crash report.", e)
        }
    }

    private companion object {
        const val MAX_LOG_LINES = 64
    }
}
