/*
 * Clears the error shown on one TextInputLayout of the registration code screen as soon as the
 * user edits its field. Mode 0 clears the error on dragMarker, and any other mode clears it on
 * tapListener.
 */
package app.registration

import app.text.SimpleTextWatcher
import com.google.android.material.textfield.TextInputLayout

class ClearErrorWatcher(private val owner: RegistrationCodeFragment, private val mode: Int) : SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
                super.onTextChanged(s, start, before, count)
                if ((owner.binding.dragMarker as TextInputLayout).getError() != null) {
                    (owner.binding.dragMarker as TextInputLayout).setError(null)
                }
            }
            else -> {
                super.onTextChanged(s, start, before, count)
                if ((owner.binding.tapListener as TextInputLayout).getError() != null) {
                    (owner.binding.tapListener as TextInputLayout).setError(null)
                }
            }
        }
    }
}
