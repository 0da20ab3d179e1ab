package h6

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * Background step of the messaging start-up. Kind 0 (the only one the app uses): hands the
 * app's notifications to Google Play services when [enabled] (takes them back otherwise),
 * records that delegation was initialised, and completes [source] either way.
 */
class p_2(
    private val kind: Int,
    private val context: Context,
    private val source: TaskCompletionSource<Any?>,
    private val enabled: Boolean,
) : Runnable {

    override fun run() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val manager = context.getSystemService(NotificationManager::class.java)
                if (enabled) {
                    manager.notificationDelegate = GMS_PACKAGE
                } else if (GMS_PACKAGE == manager.notificationDelegate) {
                    manager.notificationDelegate = null
                }
            }
            (context.applicationContext ?: context)
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
                .edit().putBoolean("proxy_notification_initialized", true).apply()
        } finally {
            source.trySetResult(null)
        }
    }

    private companion object {
        const val GMS_PACKAGE = "com.google.android.gms"
    }
}
