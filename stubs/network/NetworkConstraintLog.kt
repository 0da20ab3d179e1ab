// Stand-in for the log tag of WorkManager's network-request constraint controller (the library
// keeps it private). Used by app.background.BackgroundCoroutine (kind 25), beside trackers.TrackerLog.
package network

import androidx.work.Logger

object NetworkConstraintLog {
    val TAG: String = Logger.tagWithPrefix("NetworkRequestConstraintController")
}
