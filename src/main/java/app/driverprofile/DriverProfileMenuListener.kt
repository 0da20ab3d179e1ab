/*
 * Handles clicks on a DriverProfileFragment's popup menu. One item id opens the fragment's balance
 * dialog, which is built from the activity on first use and reused after that. Two other ids start
 * RegistrationAutoActivity with the stored city and app type, and they differ only in the
 * internal-check flag. Every click, matched or not, is reported as handled.
 */
package app.driverprofile

import android.content.Intent
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import app.balance.BalanceDialogHolder
import app.settings.AppSettings
import app.maps.util.AppType
import ru.seltetia.android.pult.ui.screens.registration.RegistrationAutoActivity

class DriverProfileMenuListener(val owner: DriverProfileFragment, val anchor: View) :
    PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            2131361945 -> {
                val fragment = owner
                // The holder is built only while the fragment has an activity, so a detached
                // fragment shows nothing.
                if (fragment.actionsDialog == null) {
                    val activity = fragment.activity
                    if (activity != null) fragment.actionsDialog = BalanceDialogHolder(
                        activity,
                        9
                    )
                }
                if (fragment.actionsDialog != null) {
                    val dialogHolder = fragment.actionsDialog
                    dialogHolder?.showDialog()
                }
            }

            2131361926, 2131361942 -> {
                val defaultIndex = RegistrationAutoActivity.defaultIndex
                val context = anchor.context
                // The !! throws if the settings lookup returns null, even though "0" is passed as
                // the default.
                val cityValue: String = AppSettings.getString("DRIVER_CITY", "0")!!
                // A non-numeric stored city gives -1, and the default "0" gives city 0.
                val cityId = cityValue.toIntOrNull() ?: -1
                val appType = AppSettings.getString("APP_TYPE", "UNKNOWN")
                // Of the two ids, only the first sends a true internal-check status.
                val isInternalCheck = item.itemId == 2131361926
                val service = AppType.findOrDefault(AppType.UNKNOWN, appType)
                val intent = Intent(context, RegistrationAutoActivity::class.java)
                    .putExtra("extra_is_internal_ut", true)
                    .putExtra("extra_city_id", cityId)
                    .putExtra("extra_service", service as Parcelable)
                    .putExtra("extra_internal_check_status", isInternalCheck)
                val fragment2 = owner
                fragment2.startActivity(intent)
            }
        }
        // Returns true for every id, including ones not matched above.
        return true
    }

}
