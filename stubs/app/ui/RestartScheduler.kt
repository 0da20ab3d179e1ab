// Stand-in for a library's scheduler that restarts a logging task (internal to the library):
// SwitchRunnable kind 25 restarts [loggerTask] while its logger is open and clears [pendingJob].
package app.ui

class RestartScheduler(@JvmField var loggerTask: LoggerTask?) {
    /** The restart posted and not yet run; null once it has run. */
    @JvmField
    var pendingJob: Any? = null

    /** The task that writes [logger]; restart starts it again. */
    interface LoggerTask {
        val logger: Any
        fun restart()
    }
}
