/*
 * Handles two transfer screen callbacks by mode: 0 receives the phone input text and moves the
 * keyboard to the amount field, and any other mode receives a dialog and closes the activity.
 */
package app.ui.callbacks

import android.app.Dialog
import app.utils.AppUtils
import ru.seltetia.android.pult.ui.activity.BalanceTransferActivity
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText

internal class BalanceTransferAction(
    private val activity: BalanceTransferActivity,
    private val mode: Int,
): (Any?) -> Unit {
    override fun invoke(i: Any?) {
        when (mode) {
            0 -> {
                i as String

                activity.phoneMaskTextWatcher.apply {
                    // Only countries with a fixed number length qualify, and only once the raw
                    // digits reach that length.
                    if (country.minLength == country.maxLength &&
                            rawDigits.length == country.minLength) {
                        AppUtils.showKeyboard(activity.binding.viewAmount as FixedTextInputEditText)
                    }
                }
            }
            else -> {
                i as Dialog

                activity.finish()
            }
        }
    }
}
