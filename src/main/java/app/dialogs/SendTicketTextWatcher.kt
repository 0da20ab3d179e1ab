/*
 * Clears the error on both contact input layouts whenever the watched text changes, so an error
 * set by SendTicketClickListener goes away as soon as the user edits. Type 0 and every other type
 * behave the same.
 */
package app.dialogs

import app.text.SimpleTextWatcher
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.android.pult.ui.dialog.SendTicketDialog

class SendTicketTextWatcher(val dialog: SendTicketDialog, val type: Int) : SimpleTextWatcher() {
  
  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    when (type) {
      0 -> {
        super.onTextChanged(s, start, before, count)
        (dialog.binding.subtitleView as TextInputLayout).error = null
        (dialog.binding.tapListener as TextInputLayout).error = null
      }
      
      else -> {
        super.onTextChanged(s, start, before, count)
        (dialog.binding.subtitleView as TextInputLayout).error = null
        (dialog.binding.tapListener as TextInputLayout).error = null
      }
    }
  }
}
