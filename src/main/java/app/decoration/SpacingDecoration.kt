package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [spacing] pixels of empty space between list rows, above every row but the first. kind
 * names the list the decoration was made for and does not change the spacing.
 */
class SpacingDecoration(private val spacing: Int, private val kind: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (position > 0) spacing else 0, 0, 0)
    }
}
