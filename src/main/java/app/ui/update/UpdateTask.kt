/*
 * Pushes two int values onto a target picked by kind. With kind 0 it syncs a ChatAdapter's
 * selected position and item count. Otherwise it sets a BookOrderDialog's action button text from
 * getString(firstValue, secondValue). A target of the wrong type makes the cast throw.
 */
package app.ui.update

import ru.seltetia.android.pult.ui.dialog.BookOrderDialog
import tgf.pult.design.view.PultButton

class UpdateTask(
    private val target: Any,
    private val firstValue: Int,
    private val secondValue: Int,
    private val kind: Int,      // 0 = ChatAdapter, иначе = BookOrderDialog
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val adapter = target as ChatAdapter
                // Gathers both checks, so update runs at most once even when both values changed.
                var notify = false
                if (adapter.selectedPosition != firstValue) {
                    adapter.selectedPosition = firstValue
                    notify = true
                }
                if (adapter.itemCount != secondValue) {
                    adapter.itemCount = secondValue
                    notify = true
                }
                if (notify) adapter.update()
            }
            else -> {
                val dialog = target as BookOrderDialog
                (dialog.binding.actionButton as PultButton)
                    .setText(dialog.getString(firstValue, secondValue))
            }
        }
    }
}
