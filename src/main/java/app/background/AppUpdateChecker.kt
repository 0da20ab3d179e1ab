/*
 * Tracks the install status reported for an in-app update and uses it to decide whether to look
 * for a flexible update, start one or finish one. At construction, a StateUpdateHandler built over
 * a private shared flow is registered with the update manager, and that flow is collected on the
 * main dispatcher into installStatus. isFlexibleUpdateAvailable and completeUpdate read that
 * status, while startUpdateFlow hands an already fetched info holder to the manager.
 */
package app.background

import android.app.Activity
import app.logging.Logger2
import app.rawinfo.InstallStateData as InstallState
import app.rawinfo.RawInfoHolder
import app.update.AppUpdater
import app.update.StateUpdateHandler
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AppUpdateChecker(
    val appUpdateDelegate: AppUpdater,
    val logger: Logger2,
) {

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the empty handler drops
     * any uncaught exception.
     */
    val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, _ -> },
    )

    /**
     * Starts at 0, which lets isFlexibleUpdateAvailable query at once, and changes only when the
     * collected flow delivers a state.
     */
    val installStatus = MutableStateFlow(0)

    init {
        val internalInstallStateFlow = MutableSharedFlow<InstallState>()
        val updateStateListener = StateUpdateHandler(
            manager = appUpdateDelegate,
            scope = internalInstallStateFlow,
        )

        appUpdateDelegate.appUpdateManager.registerListener(updateStateListener)
        internalInstallStateFlow
            .onEach(::onInstallStateChanged)
            .launchIn(scope)
    }

    private fun onInstallStateChanged(state: InstallState) {
        installStatus.value = state.status
    }

    suspend fun completeUpdate() {
        // Any other status makes this call do nothing.
        if (installStatus.value == 3) {
            appUpdateDelegate.completeInstallation()
        }
    }

    suspend fun isFlexibleUpdateAvailable(): Boolean {
        val currentInstallStatus = installStatus.value
        // Only install states 0, 6 and 7 allow asking for a new update
        val statusAllowsUpdate = currentInstallStatus == 0 ||
                currentInstallStatus == 6 ||
                currentInstallStatus == 7

        if (!statusAllowsUpdate) {
            logger.log(
                "app_update",
                "isFlexibleUpdateAvailable false, " +
                        "status = $currentInstallStatus",
            )
            // For example, status 2 logs "status = 2" and returns here, before the delegate is
            // queried.
            return false
        }

        val availableUpdateInfo = appUpdateDelegate.checkUpdateAvailability()

        val availability: Int? = availableUpdateInfo?.updateAvailability
        val updateAllowed: Boolean? = availableUpdateInfo?.let {
            it.updateAvailability == 1 ||
                    it.updateAvailability == 2
        }

        logger.log(
            "app_update",
            "isFlexibleUpdateAvailable availability=$availability " +
                    "updateAllowed=$updateAllowed",
        )

        // Only availability 2 yields true, although the logged updateAllowed also counts 1. A null
        // info yields false after both values were logged as null.
        return availableUpdateInfo != null &&
                availableUpdateInfo.updateAvailability == 2 &&
                (availableUpdateInfo.updateAvailability == 1 ||
                        availableUpdateInfo.updateAvailability == 2)
    }

    fun startUpdateFlow(
        appUpdateInfo: RawInfoHolder,
        activity: Activity,
    ) {
        appUpdateDelegate.logger.log("app_update", "startUpdateFlowForResult updateType=0")
        // A holder whose rawInfo isn't an AppUpdateInfo throws ClassCastException here; 1001 is
        // the request code the result comes back under.
        appUpdateDelegate.appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo.rawInfo as AppUpdateInfo,
            activity,
            AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE),
            1001,
        )
    }

}
