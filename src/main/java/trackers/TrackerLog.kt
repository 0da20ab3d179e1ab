package trackers

import androidx.work.Logger

/** Log tag of the trackers of work constraints (network, battery, storage), with the work library's prefix. */
object TrackerLog {
    val TAG: String = Logger.tagWithPrefix("ConstraintTracker")
}
