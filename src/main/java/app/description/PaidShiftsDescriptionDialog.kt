package app.description

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import app.picker.MessageDialog
import ru.seltetia.android.pult.R

/**
 * The dialog that explains paid shifts, built once for the screen and shown each time its
 * description menu item is used. dialog is null when the screen was already finishing.
 */
class PaidShiftsDescriptionDialog(@JvmField val activity: FragmentActivity) {

    @JvmField
    val dialog: Dialog? = MessageDialog(activity).apply {
        title = activity.getString(R.string.driver_paid_shifts_title)
        message = activity.getString(R.string.paid_shifts_description)
        primaryText = activity.getString(android.R.string.ok)
    }.build()?.dialog

    /** Any exception from dismissing is swallowed, so teardown never fails here. */
    fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (ignore: Exception) {
        }
    }
}
