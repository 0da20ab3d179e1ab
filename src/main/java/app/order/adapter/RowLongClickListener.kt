package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Long click on a profile menu row (kind 2): in edit mode the row starts being dragged to a new
 * place through the menu screen's drag helper. Outside edit mode the long click is not consumed.
 */
class RowLongClickListener(
    private val adapter: ProfileMenuAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val kind: Int,
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        if (kind != 2 || !adapter.editMode) return false
        val helper = adapter.onStartDrag.menuTouchHelper ?: return false
        helper.startDrag(holder)
        return true
    }
}
