/*
 * Wraps the Play in-app update manager behind its own coroutine scope and logs failures instead of
 * throwing them. The constructor builds a supervised Default-dispatcher scope and the manager.
 * checkUpdateAvailability runs its query through that scope once. completeInstallation awaits the
 * manager's completion task.
 */
package app.update

import android.content.Context
import app.coroutines.EmptyState
import app.logging.CoroutineErrorHandler
import app.logging.Logger2
import app.rawinfo.RawInfoHolder
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import app.text.StringFormatter
import util.DensityUtil

class AppUpdater(context: Context, val logger: Logger2) {
    var updateInProgress = false
    var cachedAvailability: RawInfoHolder? = null
    val scope: kotlinx.coroutines.CoroutineScope
    val appUpdateManager: AppUpdateManager
    suspend fun completeInstallation() {
        logger.log("app_update", "completeInstallation")
        try {
            val task = appUpdateManager.completeUpdate()
            DensityUtil.awaitTask(task)
        } catch (e: Throwable) {
            val message = StringFormatter.format("completeInstallation error ", e.message)
            logger.log("app_update", message)
        }
    }

    suspend fun checkUpdateAvailability(): RawInfoHolder? {
        // Only the first call runs the query; later calls return the cached value
        if (updateInProgress) return cachedAvailability
        // The flag is set before the query and nothing here clears it, so even after a failed
        // query, later calls return cachedAvailability without querying again.
        updateInProgress = true
        try {
            return W7.F_2.k(scope.coroutineContext, EmptyState(this, null, 3)) as RawInfoHolder?
        } catch (e: Throwable) {
            val message = StringFormatter.format("updateAvailability error ", e.message)
            logger.log("app_update", message)
            return null
        }
    }

    init {
        // SupervisorJob keeps one failing child from cancelling the scope's other coroutines.
        val combined = kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Default + CoroutineErrorHandler(kotlinx.coroutines.CoroutineExceptionHandler)
        scope = kotlinx.coroutines.CoroutineScope(combined)
        // The application context is used when present; the passed context is used only when that
        // is null.
        appUpdateManager = AppUpdateManagerFactory.create(context.applicationContext ?: context)
    }
}
