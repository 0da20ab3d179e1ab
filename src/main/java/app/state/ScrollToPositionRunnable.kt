package app.state

import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls a list to [position] when run; posted to the list's view so it runs after layout. kind
 * names the screen that posts it and does not change the scroll.
 */
class ScrollToPositionRunnable(val position: Int, val kind: Int, val recyclerView: RecyclerView) : Runnable {
    override fun run() {
        recyclerView.scrollToPosition(position)
    }
}
