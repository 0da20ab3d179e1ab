/*
 * Click handler for the registration code screen. Mode 0 requests an SMS code with the argument
 * false. Any other mode checks the entered SMS code and the phone number, then starts verification
 * through the presenter of the host RegistrationDriverActivity.
 */
package app.registration

import android.view.View
import app.utils.AppUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationDriverPresenter

class RegistrationClickListener(private val owner: RegistrationCodeFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> owner.requestSmsCode(false)
            else -> {
                // The phone number without its input mask.
                val rawPhone: String = owner.phoneMaskTextWatcher.rawDigits
                val code: String? = (owner.binding.subtitleView as TextInputEditText).text?.toString()
                val codeValid: Boolean
                // A null or empty code puts an error on tapListener; ClearErrorWatcher removes it
                // on the next edit.
                if (code != null && !code.isEmpty()) {
                    codeValid = true
                } else {
                    (owner.binding.tapListener as TextInputLayout).setError(owner.getString(R.string.error_empty_field_sms_code))
                    codeValid = false
                }
                // Both checks run before they are combined, so validatePhone is called even when
                // the code is empty.
                val phoneValid: Boolean = owner.validatePhone(rawPhone)
                if (phoneValid && codeValid) {
                    // If the host is not a RegistrationDriverActivity, the click does nothing.
                    val parentActivity: RegistrationDriverActivity? =
                        owner.getActivity() as? RegistrationDriverActivity
                    if (parentActivity != null) {
                        val code1: String = if (code != null) code else ""
                        AppUtils.log(
                            "RegistrationActivity",
                            "on_sms_code_requested " + rawPhone + " " + code1
                        )
                        val presenter: RegistrationDriverPresenter = parentActivity.presenter
                        // Start verification unless one is already running
                        val verifyJob = presenter.confirmJob
                        // A job that has finished or been cancelled allows a new one, so repeated
                        // taps during a running verification launch nothing more.
                        if (verifyJob == null || !verifyJob.isActive) {
                            presenter.confirmJob = presenter.presenterScope.launch {
                                presenter.verify(code1, rawPhone)
                            }
                        }
                    }
                }
            }
        }
    }
}
