/*
 * A no-argument callback for the driver profile screen. Kind 0 asks the view model to refresh, and
 * any other kind logs out through the activity's prefsStore.
 */
package app.driverprofile2

import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity

class DriverProfileAction(
    val activity: DriverProfileActivity,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        if (this.kind == 0) {
            activity.viewModel.refresh(false, true)
        } else {
            val logoutInteractor = activity.prefsStore
            val messageDialog = activity.progressDialog
            // Interruption of services on force logout is tried unless the dialog's switch is
            // checked; with no dialog or no switch, it is tried.
            val switchChecked = messageDialog != null && messageDialog.switchView?.isChecked == true
            logoutInteractor.logout(activity, true, shouldTryInterruptServicesForForceLogoutResult = !switchChecked)
        }
    }
}
