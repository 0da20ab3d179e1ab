package work.scheduling

import android.content.Context
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import ru.seltetia.android.pult.service.ILSBackgroundWorker
import java.util.concurrent.TimeUnit

/**
 * Window insets set-up shared by the screens, and the scheduling of the background ILS order
 * check.
 */
object WindowUtils {

    /** Unique name of the background work; BaseService cancels it under the same name. */
    private const val WORK_NAME = "ILSBackgroundWorker"

    /** With false the content is laid out under the system bars and handles the insets itself. */
    fun setDecorFitsSystemWindows(window: Window?, decorFitsSystemWindows: Boolean) {
        if (window != null) {
            WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows)
        }
    }

    /** Starts the periodic background check again after the device restarted. */
    fun onBootCompleted(context: Context) {
        val request = PeriodicWorkRequest.Builder(
            ILSBackgroundWorker::class.java,
            PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS,
            TimeUnit.MILLISECONDS
        ).build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    fun cancelWork(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
    }
}
