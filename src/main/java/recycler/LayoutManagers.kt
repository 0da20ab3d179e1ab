package recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives the list a linear layout manager in [orientation] (RecyclerView.HORIZONTAL 0 or
 * RecyclerView.VERTICAL 1), not reversed.
 */
fun setupLayoutManager(recyclerView: RecyclerView, orientation: Int) {
    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, orientation, false)
}
