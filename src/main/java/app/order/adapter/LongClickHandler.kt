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
            0 -> (owner as ActionGridAdapter).onLongClick.invoke(target as View)
            1 -> (owner as DateItemsAdapter).itemLongClick.invoke(target as View)
            else -> {
                val listener = (owner as ProfileMenuAdapter).onStartDrag
                val viewHolder = target as BadgeHolder
                val listener1 = listener.menuTouchHelper
                // No drag can start without an attached touch helper.
                if (listener1 == null) {
                    return false
                }
                // ItemTouchHelper.startDrag refuses a holder from another RecyclerView with a log
                // entry, resets the offsets and starts the drag.
                listener1.startDrag(viewHolder)
                return false
            }
        }
        return true
    }
}
