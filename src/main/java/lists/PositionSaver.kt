package lists

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the scroll position of a list: each time scrolling settles, the first visible position is
 * saved in selectedPosition, and attaching to a list scrolls it back there. -1 means nothing has
 * been saved yet.
 */
class PositionSaver {

    var selectedPosition: Int = -1

    /** The list attached last; null before [attach]. */
    var recyclerView: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val first = layoutManager.findFirstVisibleItemPosition()
                if (first != RecyclerView.NO_POSITION) {
                    selectedPosition = first
                }
            }
        }
    }

    fun attach(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // Removed first so attaching twice does not register the listener twice.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
        val position = selectedPosition
        val count = recyclerView.adapter?.itemCount ?: 0
        if (position in 0 until count) {
            recyclerView.scrollToPosition(position)
        }
    }

    /** The first item view the list shows, or null when it shows none. */
    fun findVisibleView(layoutManager: RecyclerView.LayoutManager): View? {
        val first = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return null
        return if (first == RecyclerView.NO_POSITION) null else layoutManager.findViewByPosition(first)
    }
}
