package app.mainprofile

import android.app.Activity
import app.util4.AppHelpers
import id.PhoneNumberModel

/**
 * The positive button of the profile screen's phone list: calls the phone picked in the
 * fragment's selection sheet. With nothing picked the button does nothing. [kind] 0 is the phone
 * list, the only sheet that uses this listener.
 */
class SelectionDialogListener(
    private val fragment: MainProfileFragment,
    private val items: List<PhoneNumberModel>,
    private val activity: Activity,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        val position = fragment.selectionSheet?.adapter?.selectedPosition ?: -1
        val item = items.getOrNull(position) ?: return
        AppHelpers().callPhone(activity, item.phone)
    }
}
