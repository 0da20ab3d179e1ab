// Stand-in for the task library's internal countdown that completes once all awaited tasks have
// arrived (Play services Tasks keeps it internal). Own code, written from its caller
// app.ui.callbacks.ActionRunnable kind 14: each arrival lowers [pendingCount] under [lock]; zero
// completes, below zero fails.
package app.work

class CountdownCompleter(
    @JvmField var pendingCount: Long,
    private val onDone: (Exception?) -> Unit
) {
    @JvmField
    val lock = Any()

    /** Set once the countdown has finished either way, so later arrivals change nothing. */
    @JvmField
    var cancelled: Boolean = false

    fun fail(error: Exception) {
        cancelled = true
        onDone(error)
    }

    fun complete() {
        cancelled = true
        onDone(null)
    }
}
