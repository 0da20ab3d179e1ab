package balancedialogs

import android.widget.EditText
import app.picker.MessageDialog
import app.utils.AppUtils
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.android.pult.R
import withdrawdialog.DialogHolder

/**
 * Actions of the withdrawal amount dialog held by [holder], chosen by [kind]: 0 puts the cursor in
 * the amount field and opens the keyboard, 1 hands a valid amount to the holder's onConfirm (an
 * empty or zero amount marks the field instead), and any other kind closes the dialog and runs
 * onCancel.
 */
class DialogAction(private val holder: DialogHolder, private val kind: Int) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> (holder.inputField as EditText?)?.let { AppUtils.showKeyboard(it) }
            1 -> {
                val text = (holder.inputField as EditText?)?.text?.toString().orEmpty()
                val amount = text.trim().toIntOrNull() ?: 0
                if (amount <= 0) {
                    // The field's text watcher clears this mark on the next edit.
                    (holder.inputLayout as TextInputLayout?)?.error =
                        holder.context?.getString(R.string.below_minimum, MIN_AMOUNT.toString())
                } else {
                    // The dialog stays up: the withdrawal shows its progress in it and closes it
                    // once the request has gone through.
                    (holder.onConfirm as ((Any?) -> Unit)?)?.invoke(amount)
                }
            }
            else -> {
                (holder.dialog as MessageDialog?)?.dismiss()
                (holder.onCancel as (() -> Unit)?)?.invoke()
            }
        }
    }

    private companion object {
        const val MIN_AMOUNT = 1
    }
}
