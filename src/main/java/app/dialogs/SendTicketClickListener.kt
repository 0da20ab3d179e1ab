/*
 * Handles the send ticket dialog's buttons: type 0 closes the dialog, and any other type validates
 * the entered contacts and starts sending. Validation stops at the first failing rule and shows
 * that rule's error on a text input layout. Sending is skipped while the dialog's earlier send job
 * is still active.
 */
package app.dialogs

import android.view.View
import app.coroutines.CoroutineLauncher
import app.coroutines3.sendTicketFromDialog
import app.phonemask.format.PhoneFormat
import app.util4.InputUtils
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.android.pult.ui.dialog.SendTicketDialog
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText
import ru.seltetia.android.pult.R

class SendTicketClickListener(val dialog: SendTicketDialog, val type: Int) : View.OnClickListener {
  
  override fun onClick(view: View) {
    when (type) {
      0 -> {
        dialog.finish()
      }
      
      else -> {
        val phoneText = dialog.phoneFormatter.normalizeDigits().filter { it.isDigit() }
        val email = (dialog.binding.titleView as FixedTextInputEditText).text.toString()
        // A phone with at most one digit counts as not entered. For example, the digits "7" with
        // an empty email show fill_email_phone.
        if (phoneText.length <= 1 && email.isEmpty()) {
          (dialog.binding.subtitleView as TextInputLayout).error = dialog.getString(R.string.fill_email_phone)
          return
        }
        if (email.isNotEmpty() && !InputUtils.EMAIL_PATTERN.matcher(email).matches()) {
          (dialog.binding.subtitleView as TextInputLayout).error = dialog.getString(R.string.wrong_email)
          return
        }
        if (phoneText.length > 1 && !PhoneFormat.isKnownNumber(phoneText)) {
          (dialog.binding.tapListener as TextInputLayout).error = dialog.getString(R.string.phone_number_invalid)
          return
        }
        // These flags tell the sender which contact to leave out. At least one of them is false
        // here, because the both-empty case has already returned.
        val noPhone = phoneText.length <= 1
        val noEmail = email.isEmpty()
        val currentJob = dialog.orderSender
        if (currentJob?.isActive != true) {
          dialog.orderSender = CoroutineLauncher.launch(dialog.compositeDisposable, block = { sendTicketFromDialog(dialog, noPhone, phoneText, noEmail, email) })
        }
      }
    }
  }
}
