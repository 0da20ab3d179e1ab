package app.cache2

import androidx.work.Logger

/** Log tag of the work-constraint tracking, with the work library's prefix. */
object WorkManagerTag {
    val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")
}
