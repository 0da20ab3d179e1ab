package confirm

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi

/** Lets a window show over the lock screen and wake the display (API 27 and later). */
@RequiresApi(Build.VERSION_CODES.O_MR1)
object ScreenHelper {
    @JvmStatic
    fun showOverLockScreen(activity: Activity) {
        activity.setShowWhenLocked(true)
    }

    @JvmStatic
    fun turnScreenOn(activity: Activity) {
        activity.setTurnScreenOn(true)
    }
}
