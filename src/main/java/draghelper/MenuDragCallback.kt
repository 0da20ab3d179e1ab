package draghelper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.order.adapter.ProfileMenuAdapter
import app.settings.AppSettings
import java.util.Collections

/**
 * Lets the driver drag the profile menu's rows to new places in the grid (a drag starts from a
 * long press, see the menu's long click handler). When a row is dropped, the order of all rows is
 * saved as "name,position;..." under PROFILE_MENU_ITEMS_SETT, the form the menu adapter reads.
 */
class MenuDragCallback(val adapter: ProfileMenuAdapter) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
        )

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false
        if (from < to) Collections.rotate(adapter.items.subList(from, to + 1), -1)
        else Collections.rotate(adapter.items.subList(to, from + 1), 1)
        adapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.notifyItemChanged(viewHolder.bindingAdapterPosition)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        AppSettings.setString(
            "PROFILE_MENU_ITEMS_SETT",
            adapter.items.mapIndexed { position, item -> "${item.id},$position" }.joinToString(";")
        )
    }
}
