package ownersettingsactions

import app.settings.AppSettings
import ownersettings.OwnerSettingsDialog

/**
 * The buttons of the owner settings dialog. Kind 0 saves both fields, IS_OUR_PHONE as 1 or 0
 * and WORK_CITY as typed, and closes the dialog; any other kind closes it without saving.
 */
class OwnerSettingsClickListener(val holder: OwnerSettingsDialog, val kind: Int) : Function0<Unit> {
    override fun invoke() {
        if (kind == 0) {
            AppSettings.setInt(if (holder.checkBox?.isChecked == true) 1 else 0, "IS_OUR_PHONE")
            AppSettings.setString("WORK_CITY", holder.cityInput?.text?.toString().orEmpty())
        }
        holder.dialog?.dismiss()
    }
}
