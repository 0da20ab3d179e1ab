package views

import android.content.Context
import android.text.InputType
import app.nav.ActivityBinding2
import app.phonemask.format.PhoneMaskWatcher
import app.picker.MessageDialog
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.edittext.PhoneMaskTextInputEditText

/**
 * The dialog in which the driver enters his additional phone number (the profile's PHONE2 row).
 * A masked phone field sits in a [MessageDialog]; its OK button hands the entered digits (as the
 * mask watcher normalizes them) to [onPhone], cancel just closes it. The dialog is built here but
 * shown by the caller, so it can fill the field first.
 *
 * The result is the sheet holder the profile fragment keeps: context, callback, phoneInput,
 * maskWatcher and messageDialog (also read as dialog).
 */
fun PhoneInputDialog(context: Context, onPhone: (Any?) -> Any?): ActivityBinding2 {
    val holder = ActivityBinding2(context, onPhone)
    val input = PhoneMaskTextInputEditText(context)
    input.inputType = InputType.TYPE_CLASS_PHONE
    val inputLayout = TextInputLayout(context)
    inputLayout.hint = context.getString(R.string.phone_number)
    inputLayout.addView(input)
    val watcher = PhoneMaskWatcher(input)

    val dialog = MessageDialog(context)
    dialog.title = context.getString(R.string.prof_additionalPhone)
    dialog.customView = inputLayout
    dialog.secondaryText = context.getString(R.string.ok)
    dialog.primaryText = context.getString(R.string.cancel)
    dialog.onPositive = { onPhone(watcher.normalizeDigits()) }
    dialog.build()

    holder.phoneInput = input
    holder.maskWatcher = watcher
    holder.dialog = dialog
    return holder
}
