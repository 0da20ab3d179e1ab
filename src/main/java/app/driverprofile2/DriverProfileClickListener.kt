/*
 * Handles clicks on the driver profile screen in one of two modes chosen by kind. Kind 0 builds a
 * confirmation dialog once, keeps it in the activity's progressDialog and shows it; its secondary
 * button runs DriverProfileAction kind 1, which logs out. Any other kind counts rapid taps in the
 * activity's lastState and lastRefreshTime. On the fifth counted tap it copies the device id,
 * shows a toast and launches the settings ticker.
 */
package app.driverprofile2

import android.view.View
import app.coroutine.PultSettings
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.form.DialogHelpers
import app.picker.MessageDialog
import app.util4.ClipboardHelper
import app.util4.DeviceId
import app.util4.Toaster
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity

class DriverProfileClickListener(
    val activity: DriverProfileActivity,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            // The dialog is built only on the first click. Later clicks reuse the same instance,
            // which is also the one DriverProfileAction reads the switch from.
            if (this.activity.progressDialog == null) {
                val messageDialog = MessageDialog(this.activity)
                val builder = DialogBuilder(messageDialog, 5)
                builder.setSecondaryButton(
                    DialogHelpers.applyDimensions(2131952069, builder, 2131952726, 2131953627),
                    DriverProfileAction(this.activity, 1)
                )
                builder.setPrimaryButton(2131952904, null)
                messageDialog.title = this.activity.getString(2131951707)
                messageDialog.cancelable = false
                this.activity.progressDialog = builder.buildDialog()
            }
            val it = this.activity.progressDialog
            if (it != null) {
                it.show()
            }
        } else {
            // Taps closer than 500 ms apart are counted; five in a row copy the device id
            if (this.activity.lastRefreshTime == -1L || System.currentTimeMillis() - this.activity.lastRefreshTime < 500) {
                val profileActivity = this.activity
                profileActivity.lastState++
            } else {
                // A gap of 500 ms or more resets the count to 0 without counting this tap. For
                // example, taps at 0, 300 and 900 ms give 1, 2 and then 0.
                this.activity.lastState = 0
            }
            this.activity.lastRefreshTime = System.currentTimeMillis()
            // From a fresh start, five taps each within 500 ms of the previous one reach 5. After
            // a reset by a gap, six taps are needed, because the gap tap only sets 0.
            if (this.activity.lastState >= 5) {
                ClipboardHelper.copy(this.activity, DeviceId.udid)
                Toaster.showMessageLong(this.activity, "¯\\_(ツ)_/¯")
                this.activity.lastState = 0
                PultSettings.launchTicker(this.activity.pultSettings)
            }
        }
    }
}
