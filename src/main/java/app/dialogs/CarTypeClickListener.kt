package app.dialogs

import android.view.View
import app.order.adapter.SelectableItem

/**
 * The buttons of CarTypeSelectDialog: kind 0 saves the choice, and any other kind (cancel, the
 * close button) only closes the dialog.
 */
class CarTypeClickListener(
    private val dialog: CarTypeSelectDialog,
    private val kind: Int,
) : View.OnClickListener {

    /**
     * Saving hands every checked id to onAction in multi-select mode; in single-select mode the
     * checked id goes to onResult, and with nothing checked the dialog closes without a result.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val checked = dialog.adapter?.items
                    ?.filterIsInstance<SelectableItem>()
                    ?.filter { it.selected }
                    ?.map { it.id }
                    ?: emptyList()
                if (dialog.multiSelect) {
                    dialog.onAction?.invoke(checked)
                } else {
                    checked.firstOrNull()?.let { dialog.onResult?.invoke(it) }
                }
                dialog.dismissDialog()
            }
            else -> dialog.dismissDialog()
        }
    }
}
