/*
 * Shows a registration report dialog on the host activity. The title comes from the activity type,
 * and the message comes from presenter fields: the brand or the driverId, then the city and the
 * app type. The dialog controller is created once and kept in the activity's progressDialog. After
 * that it is shown with its text cleared, and an action runs 500 ms later.
 */
package app.registration

import androidx.fragment.app.FragmentActivity
import app.dialogs.DialogActionCallback
import app.dialogs.MessageDialogController
import app.maps.util.AppType
import ui.base.BaseFragment
import app.ui.binding.BaseOrderActivity
import app.utils.AppUtils
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.registration.RegistrationAutoActivity
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity

open class RegistrationReportFragment : BaseFragment() {
    fun showRegistrationReport() {
        val activity: FragmentActivity? = getActivity()
        // Nothing happens when the fragment is detached or its host is not a BaseOrderActivity.
        if (activity == null || activity !is BaseOrderActivity) {
            return
        }
        val baseFragment = activity

        val title: String
        title = if (baseFragment is RegistrationDriverActivity) {
            "Registration: Driver"
        } else if (baseFragment is RegistrationAutoActivity) {
            "Registration: Vehicle"
        } else {
            "Registration: Unknown"
        }

        var logMsg = ""

        val info = baseFragment.createPresenter()
        // A non-empty brand is used before driverId. When neither is set, the message holds only
        // the city line.
        val brand: String? = info.extra as String?
        val driverId: String? = info.view as String?
        if (brand != null && brand.length > 0) {
            logMsg = "" + brand + "\n"
        } else if (driverId != null && driverId.length > 0) {
            logMsg = "driverId=" + driverId + "\n"
        }
        val tint: AppType? = info.tint as AppType?
        logMsg = logMsg + ("city=" + info.refCount + " " + tint?.name)
        // A controller that already exists is reused, so the title and message from the first call
        // remain.
        if (baseFragment.progressDialog == null) {
            baseFragment.progressDialog = MessageDialogController(
                baseFragment,
                baseFragment.getString(R.string.error_invalid_car_brand),
                title,
                logMsg,
                info.refCount,
                tint
            )
        }
        val dialogController = baseFragment.progressDialog
        if (dialogController != null) {
            dialogController.dialog?.show()
            dialogController.editText?.setText("")
            // Posts DialogActionCallback with action 0 to run on the main thread after 500 ms.
            AppUtils.runOnMainDelayed(500, DialogActionCallback(dialogController, 0))
        }
    }
}
