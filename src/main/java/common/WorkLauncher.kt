package common

import androidx.work.impl.StartStopToken


/** Starts and stops work items; the reason code tells why a running item is stopped. */
interface WorkLauncher {
    fun stopWork(token: StartStopToken, reason: Int)
}
