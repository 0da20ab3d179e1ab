package keyguard

import android.app.Activity
import android.app.KeyguardManager
import android.os.Build
import androidx.annotation.RequiresApi

/** Asks the system to take away the lock screen in front of an activity. */
object KeyguardHelper {
    /** A secure lock screen still asks the user to unlock; nothing is told of the outcome. */
    @RequiresApi(Build.VERSION_CODES.O)
    @JvmStatic
    fun dismiss(keyguardManager: KeyguardManager, activity: Activity) {
        keyguardManager.requestDismissKeyguard(activity, null)
    }
}
