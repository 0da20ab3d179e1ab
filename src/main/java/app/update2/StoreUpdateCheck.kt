/*
 * Runs one of two in-app update steps for StoreAppUpdateActivity, chosen by mode. Mode 0 checks
 * for a flexible update behind a loading dialog, then either starts the update flow or tells a
 * manual checker nothing is available, and finishes the activity. Any other mode calls
 * completeUpdate on the update manager.
 */
package app.update2

import app.picker.LoadingDialog
import app.sound.ActionPayload
import app.util4.ToastDuration
import app.util4.Toaster
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.updater.StoreAppUpdateActivity

class StoreUpdateCheck(private val mode: Int, private val activity: StoreAppUpdateActivity) {

    suspend fun invoke() {
        when (mode) {
            0 -> {
                // Reuses an existing dialog so repeated checks do not stack dialogs.
                if (activity.dialog == null) {
                    activity.dialog = LoadingDialog(activity, null)
                }
                activity.dialog?.let { LoadingDialog.showResource(it, R.string.appUpdateCheck) }
                val manager = activity.getInAppUpdateManager()
                // Suspends while checking; the dialog is dismissed only after the answer arrives.
                val isUpdateAvailable = manager.isFlexibleUpdateAvailable()
                activity.dialog?.dismiss()
                if (!isUpdateAvailable) {
                    // The toast appears only for manual checks, but the activity finishes in both
                    // cases.
                    if (activity.manuallyCheck) {
                        Toaster.showResource(
                            activity,
                            R.string.vToast_accountOnboard_5,
                            ToastDuration.LONG,
                            ActionPayload.SHORT
                        )
                    }
                    activity.finish()
                } else {
                    // A second query fetches the update info; a null result is treated the same as
                    // no update.
                    val info = activity.getInAppUpdateManager().appUpdateDelegate.checkUpdateAvailability()
                    if (info != null) {
                        activity.getInAppUpdateManager().startUpdateFlow(info, activity)
                        // Finishes right after launching the flow; the flow is started with this
                        // activity.
                        activity.finish()
                    } else {
                        if (activity.manuallyCheck) {
                            Toaster.showResource(
                                activity,
                                R.string.vToast_accountOnboard_5,
                                ToastDuration.LONG,
                                ActionPayload.SHORT
                            )
                        }
                        activity.finish()
                    }
                }
            }

            else -> {
                val manager = activity.getInAppUpdateManager()
                manager.completeUpdate()
            }
        }
    }
}
