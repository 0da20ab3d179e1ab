// Stand-in for an AppMetrica internal class (shrunk to vg in the build the app was made with; the
// served 7.2.1 jar's vg is an unrelated class): the uncaught-exception handler that hands a crash
// to every registered reporter before the previous handler runs.
package io.appmetrica.analytics.impl

import java.util.concurrent.CopyOnWriteArrayList

class vg_2(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    internal val reporters = CopyOnWriteArrayList<Fg_2>()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        for (reporter in reporters) {
            b(reporter, throwable)
        }
        previous?.uncaughtException(thread, throwable)
    }

    companion object {
        /** Sends [throwable] to [reporter] as an unhandled exception. */
        @JvmStatic
        fun b(reporter: Fg_2, throwable: Throwable) {
            reporter.reporter.reportUnhandledException(throwable)
        }
    }
}
