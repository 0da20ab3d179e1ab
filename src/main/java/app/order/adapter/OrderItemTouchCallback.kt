package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.G_2
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity
import view.hierarchy.ViewPaddingUtils

class OrderItemTouchCallback(val adapter: PointsAdapter, val callback: CreateOrderActivity) : G_2() {

    init {
        a = -1
    }

    // Restores the row after it has been dragged.
    override fun e(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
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
    override fun f(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.absoluteAdapterPosition
        // -1 is RecyclerView.NO_POSITION, so an unbound holder gets no movement at all.
        if (position == -1) return 0
        if (viewHolder !is PointItemHolder) return 0

        val entry = adapter.items.getOrNull(position)
        // A missing entry still allows dragging; only an entry with enabled set to false blocks
        // it.
        if (entry != null && !entry.enabled) return 0

        // vertical drag only
        return 196608
    }
}
