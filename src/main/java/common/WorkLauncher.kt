package common

import work.WorkToken

/** Starts and stops work items; the reason code tells why a running item is stopped. */
interface WorkLauncher {
    fun stopWork(token: WorkToken, reason: Int)
}
