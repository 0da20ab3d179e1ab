package stats

/**
 * A command waiting to be sent with the next statistics request: its [name] and [payload], while
 * [pending] is set. Readers take and clear it under this object's lock.
 */
object PendingCommand {
    @Volatile
    @JvmField
    var pending: Boolean = false

    @JvmField
    var name: String = ""

    @JvmField
    var payload: String = ""
}
