package app.tasks

/** Owner of a mode 3 [app.factory.AppBroadcastReceiver]; runs its job [kind] on the main thread. */
interface TaskHolder {
    fun run(kind: Int)
}
