/*
 * Runs a dialog button as a no-argument callback, taking the dialog, callback and phone input from
 * an ActivityBinding2. Action 0 checks the entered phone digits before passing them on; any other
 * action only dismisses.
 */
package app.dialogs

import android.content.Context
import app.driverprofile.MapActionLambda
import app.nav.ActivityBinding2
import app.phonemask.format.PhoneFormat
import app.phonemask.format.PhoneMaskWatcher
import app.picker.MessageDialog
import app.util4.Toaster

class DialogAction(
    private val state: ActivityBinding2,
    private val action: Int
) : () -> Unit {

    override fun invoke() {
        when (action) {
            // The callback is cast without a null check, so state.callback must hold a
            // MapActionLambda.
            0 -> {
                val messageDialog = state.dialog as MessageDialog?
                val action = state.callback as MapActionLambda
                val binding = state.phoneInput as PhoneMaskWatcher?

                val digits = binding?.normalizeDigits()
                if (digits != null && digits.isNotEmpty()) {
                    // Digits equal to the country code alone count as no number: the callback gets
                    // "" and the dialog closes.
                    if (digits == binding?.country?.code) {
                        action("")
                        messageDialog?.dismiss()
                    } else if (!PhoneFormat.isKnownNumber(digits)) {
                        Toaster.showShortResource(state.context as Context, ru.seltetia.android.pult.R.string.error_mobile_phone_code)
                    } else {
                        action(digits)
                        messageDialog?.dismiss()
                    }
                } else {
                    // Null or empty digits are passed on as "" and close the dialog.
                    action(digits ?: "")
                    messageDialog?.dismiss()
                }
            }
            else -> {
                val messageDialog = state.dialog as MessageDialog?
                messageDialog?.dismiss()
            }
        }
    }
}
