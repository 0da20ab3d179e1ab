package app.coroutines

/**
 * One running process of this app's uid: its name, pid, importance as reported by
 * ActivityManager, and whether it is the application's main process.
 */
data class ProcessDetails(
    val processName: String,
    val pid: Int,
    val importance: Int,
    val isPrimary: Boolean
)
