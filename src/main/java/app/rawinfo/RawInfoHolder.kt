package app.rawinfo

import com.google.android.play.core.appupdate.AppUpdateInfo

/**
 * The second constructor argument is not stored anywhere.
 */
class RawInfoHolder(val index: Int, unused: Int, val rawInfo: AppUpdateInfo) {

    /** Whether the store has an update: 1 none, 2 available, 3 one already in progress. */
    val updateAvailability: Int
        get() = rawInfo.updateAvailability()
}
