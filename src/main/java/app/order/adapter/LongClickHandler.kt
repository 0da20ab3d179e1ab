package app.order.adapter

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// kind 0/1: forwards the long-pressed view, otherwise: starts a drag in the profile menu
class LongClickHandler(
    val owner: RecyclerView.Adapter<*>,
    val target: Any?,
    val kind: Int
) : View.OnLongClickListener {
    /**
     * Kinds 0 and 1 consume the long press by returning true. The drag branch always returns
     * false.
     */
    override fun onLongClick(view: View?): Boolean {
        when (kind) {
            0 -> (owner as ActionGridAdapter).onItemLongClick.invoke(target as View?)
            1 -> (owner as DateItemsAdapter).itemLongClick.invoke(target as View?)
            else -> {
                val listener = (owner as ProfileMenuAdapter).onStartDrag
                val viewHolder = target as BadgeHolder
                val listener1 = listener.menuTouchHelper
                // No drag can start without an attached touch helper.
                if (listener1 == null) {
                    return false
                }
                // A holder from another RecyclerView is refused with a log entry instead of an
                // exception.
                if (viewHolder.itemView.getParent() !== listener1.recyclerView) {
                    Log.e(
                        "MenuItemTouchHelper",
                        "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ProfileMenuItemTouchHelper."
                    )
                    return false
                }

                // Offsets are reset before the state change, so the drag starts with no leftover
                // movement.
                listener1.dx = 0.0f
                listener1.dy = 0.0f
                listener1.setState(viewHolder, 2)
                return false
            }
        }
        return true
    }
}
