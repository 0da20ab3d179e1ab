/*
 * Turns a click into one of the registration screen's actions, chosen by the actionId given at
 * construction. StatusFragment builds one listener per button, and the listener calls back into
 * that fragment or into the presenter of its host, which may be a driver or an auto registration
 * activity.
 */
package app.registration

import android.view.View
import app.maps.util.AppType
import ru.seltetia.android.pult.ui.screens.registration.RegistrationAutoActivity
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity

/**
 * actionId 0 rechecks the status, 1 sends the host to fix its data, 2 opens city and service
 * selection, and any other value finishes the host. StatusFragment passes 3 for its close text, so
 * that click lands in the last case.
 */
class ActionClickListener(
    val fragment: StatusFragment, val actionId: Int
) : View.OnClickListener {

    companion object {

        private const val ACTION_CHECK_PANEL = 0

        private const val ACTION_FIX_DATA = 1

        private const val ACTION_UPDATE_SERVICES = 2
    }

    override fun onClick(v: View?) {
        when (actionId) {
            ACTION_CHECK_PANEL -> {
                fragment.onPanelButtonClick()
            }

            // A driver host is tried first and an auto host only when that cast fails; with any
            // other host the click does nothing.
            ACTION_FIX_DATA -> {
                val driverActivity = fragment.activity as? RegistrationDriverActivity
                if (driverActivity != null) {
                    driverActivity.fixData()
                } else {
                    (fragment.activity as? RegistrationAutoActivity)?.fixData()
                }
            }

            // Runs only for a driver host whose form has a known app type, a city id other than -1
            // and non-empty first and last names. If any check fails, the click is silently
            // ignored.
            ACTION_UPDATE_SERVICES -> {
                val driverActivity = fragment.activity as? RegistrationDriverActivity
                driverActivity?.let {
                    val presenter = it.presenter
                    val appType = presenter.form?.appType
                    if (appType != null && appType != AppType.UNKNOWN) {
                        val form = presenter.form ?: return@let
                        if (form.cityId != -1) {
                            val firstName = form.firstName
                            if (firstName != null && firstName.isNotEmpty()) {
                                val lastName = form.lastName
                                if (lastName != null && lastName.isNotEmpty()) {
                                    presenter.getViewState().openCityAndServiceSelection(
                                        form.firstName!!,
                                        form.lastName!!,
                                        form.cityId,
                                        appType,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // Close actual screen
                fragment.activity?.finish()
            }
        }
    }
}
