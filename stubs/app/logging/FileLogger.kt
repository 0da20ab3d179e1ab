// Stand-in for a library's file logger (internal to the library): SwitchRunnable kind 25 reads
// whether it is closed or stopped before restarting the task that writes it.
package app.logging

interface FileLogger {
    val closed: Boolean
    val stopped: Boolean
}
