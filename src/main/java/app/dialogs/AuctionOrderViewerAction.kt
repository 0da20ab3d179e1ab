/*
 * Runs one of two steps on the auction order dialog's price field, chosen by mode: mode 0 hands
 * the field to AppUtils.showKeyboard, and any other mode selects all of its current text.
 */
package app.dialogs

import app.utils.AppUtils
import ru.seltetia.android.pult.ui.dialog.AuctionOrderViewerDialog
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText

class AuctionOrderViewerAction(
    val dialog: AuctionOrderViewerDialog,
    val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val editText = dialog.binding.priceInput as FixedTextInputEditText
                AppUtils.showKeyboard(editText)
            }
            else -> {
                val editText = dialog.binding.priceInput as FixedTextInputEditText
                val text = editText.text?.toString()
                // Null or empty text is skipped, so there is no selection to make.
                if (text != null && text.length > 0) {
                    val selectedEditText = dialog.binding.priceInput as FixedTextInputEditText
                    selectedEditText.setSelection(0, text.length)
                }
            }
        }
    }
}
