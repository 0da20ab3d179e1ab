/*
 * Acts by mode: 0 and 1 both move the input field's cursor to the end of its text, and any other
 * mode starts the transfer with true.
 */
package app.ui.callbacks

import ru.seltetia.android.pult.ui.activity.BalanceTransferActivity
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText

internal class BalanceTransferFocusAction(
    private val activity: BalanceTransferActivity,
    private val mode: Int,
): () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // runCatching drops any exception from the cast or setSelection, so a failed
                // cursor move leaves the field as it was.
                kotlin.runCatching {
                    (activity.binding.viewInput as FixedTextInputEditText).apply {
                        setSelection(
                            (activity.binding.viewInput as FixedTextInputEditText).length()
                        )
                    }
                }
            }
            1 -> {
                kotlin.runCatching {
                    (activity.binding.viewInput as FixedTextInputEditText).apply {
                        setSelection(
                            (activity.binding.viewInput as FixedTextInputEditText).length()
                        )
                    }
                }
            }
            else -> activity.transfer(true)
        }
    }
}
