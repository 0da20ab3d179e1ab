package actions

import android.app.Activity
import app.di.AppComponentHolder
import app.mainprofile.MainProfileFragment

/**
 * The button actions of the profile screen's dialogs, chosen by [kind]. Kind 3 is the logout
 * dialog's confirm button: the driver is logged out, the services are stopped, and a forced
 * logout may interrupt them unless the dialog's switch is on.
 */
class DialogAction(
    private val kind: Int,
    private val fragment: MainProfileFragment,
    private val activity: Activity,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            3 -> {
                val switchChecked = fragment.logoutDialog?.switchView?.isChecked == true
                AppComponentHolder.component().logoutManagerProvider.get()
                    .logout(activity, true, shouldTryInterruptServicesForForceLogoutResult = !switchChecked)
            }
            else -> throw IllegalArgumentException("Unknown dialog action $kind")
        }
    }
}
