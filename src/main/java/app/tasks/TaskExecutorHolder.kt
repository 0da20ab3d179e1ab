package app.tasks

import java.util.concurrent.Executor

/**
 * Owner of a mode 8 [app.factory.AppBroadcastReceiver]: each connectivity change is handled on
 * [executor] instead of inside onReceive.
 */
interface TaskExecutorHolder {
    val executor: Executor

    /** Takes the network type read after a change (0 unknown, 1 offline, 2 wifi, ...). */
    fun report(networkType: Int)
}
