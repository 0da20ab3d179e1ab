/*
 * Writes each line of an uncaught throwable's stack trace to the logger, then passes the crash to
 * defaultHandler, or ends the process with status 0 when none is set. The handoff sits in finally,
 * so it runs even if logging fails.
 */
package app.logging

import java.io.PrintWriter
import java.io.StringWriter
import kotlin.system.exitProcess

class CrashHandler(private val logger : Logger2) : Thread.UncaughtExceptionHandler {

    /**
     * Set before installing this handler; null means the process exits.
     */
    var defaultHandler: Thread.UncaughtExceptionHandler? = null

    var handling: Boolean = false

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
                    try {
                        StringWriter().let {
                            e.printStackTrace(PrintWriter(it))
                            val lines = it.buffer.lines()
                            for (ex in lines) {
                                logger.log("Exception", ex)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
        } finally {
            // Hand over to the previous handler, or terminate if there is none
            when (defaultHandler) {
                    null -> exitProcess(0)
                    else -> defaultHandler!!.uncaughtException(t, e)
                }
        }
    }


}
