package r5

import com.google.android.gms.tasks.Task

/**
 * The crash reporter's controller: [e] its background worker, [m] sends the reports kept on
 * disk, [q] is completed once the unsent reports are dealt with.
 */
interface l_2 {
    val e: s5.e_2
    val m: ReportSender
    val q: Completion

    /** Logs the app-exception events kept since the last session. */
    fun a()

    /** Records the uncaught [error] of [thread] at [timestamp] with [settings]. */
    fun h(timestamp: Long, error: Throwable, thread: Thread, settings: B8.e_2): Task<Void?>

    interface ReportSender {
        /** Sends the kept reports (of [sessionId], or all when null) on [worker]. */
        fun Y(sessionId: String?, worker: s5.e_2.Worker)
    }

    interface Completion {
        fun d(result: Any?): Boolean
    }

    companion object {
        @JvmStatic
        fun a(controller: l_2) {
            controller.a()
        }
    }
}
