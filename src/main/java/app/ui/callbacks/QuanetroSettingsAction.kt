/*
 * Refreshes the presenter by mode: 0 passes true plus a flag built from the dialog switch and the
 * settings, and any other mode passes false, true.
 */
package app.ui.callbacks

import ru.seltetia.android.pult.ui.activity.QuanetroActivity

internal class QuanetroSettingsAction(
    private val activity: QuanetroActivity,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // true only when the dialog is shown and its switch is not checked
                val status =
                    activity.alertDialog?.let { it.switchView?.isChecked != true } ?: false

                val isChecked = !status
                val pultSettings = activity.presenter.pultSettings
                val isNotificationAlways = pultSettings.settingsOrDefault.closeOrderShowConfirmationCheckBox
                // The second argument is true when the switch is checked or there is no dialog, or
                // when the confirmation checkbox setting is off.
                activity.presenter.refresh(true, isChecked || !isNotificationAlways)
            }
            else -> {
                activity.presenter.refresh(false, true)
            }
        }
    }
}
