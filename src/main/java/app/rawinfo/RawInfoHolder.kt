package app.rawinfo

import com.google.android.play.core.appupdate.AppUpdateInfo as RawInfo

/**
 * The second constructor argument is not stored anywhere.
 */
class RawInfoHolder(val index: Int, unused: Int, val rawInfo: RawInfo)
