package app.order.adapter

import android.view.View
import app.registration2.FileEntry
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity
import view.hierarchy.ViewPaddingUtils

class OrderItemTouchCallback(val adapter: PointsAdapter, val callback: CreateOrderActivity) : ItemTouchHelper.Callback() {

    // Restores the row after it has been dragged.
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val pointHolder = viewHolder as? PointItemHolder
        if (pointHolder != null) {
            ViewPaddingUtils.setElevation(pointHolder.itemView, 0F)
        }

        val view: View = viewHolder.itemView
        // Only a Float tag is restored. The tag is then cleared so a reused view cannot restore a
        // stale value.
        val translationZ = view.getTag(2131362310)
        if (translationZ is Float) {
            ViewPaddingUtils.setElevation(view, translationZ)
        }
        view.setTag(2131362310, null)

        // Translation is zeroed because the holder may be rebound to another position.
        view.setTranslationX(0.0f)
        view.setTranslationY(0.0f)
    }

    // Movement flags: only point rows whose entry is enabled can be dragged.
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.absoluteAdapterPosition
        // An unbound holder gets no movement at all.
        if (position == RecyclerView.NO_POSITION) return 0
        if (viewHolder !is PointItemHolder) return 0

        val entry = adapter.items.getOrNull(position)
        // A missing entry still allows dragging; only an entry with enabled set to false blocks
        // it.
        if (entry != null && !(entry as FileEntry).editable) return 0

        // vertical drag only
        return 196608
    }

    // A dragged row takes the place of the row it is dropped on.
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        val from = viewHolder.absoluteAdapterPosition
        val to = target.absoluteAdapterPosition
        if (from == -1 || to == -1) return false
        java.util.Collections.swap(adapter.items, from, to)
        adapter.notifyItemMoved(from, to)
        return true
    }

    // Swiping is not enabled by the movement flags; a swiped row is redrawn in place.
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.notifyItemChanged(viewHolder.absoluteAdapterPosition)
    }
}
