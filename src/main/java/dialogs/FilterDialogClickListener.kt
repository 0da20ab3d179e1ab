package dialogs

import android.view.View
import holders.DialogHolder

/**
 * Buttons of the coefficients layer's hexagon filter dialog. Kind 0 (apply) hands a copy of the
 * holder's selection to its callback and closes the dialog; any other kind (cancel) only closes
 * it, so the selection applied before stays in force.
 */
class FilterDialogClickListener(
    private val holder: DialogHolder,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (kind == 0) {
            @Suppress("UNCHECKED_CAST")
            (holder.callback as? (Any) -> Unit)?.invoke(ArrayList(holder.selected))
        }
        // A dialog already gone from its window throws on dismiss; that is ignored.
        try {
            holder.dialog?.dismiss()
        } catch (ignored: Exception) {
        }
    }
}
