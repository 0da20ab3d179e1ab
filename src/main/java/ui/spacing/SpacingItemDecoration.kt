/*
 * Adds blank gaps between RecyclerView items; it never adds a gap before the first row or item and
 * draws nothing. Grid layouts split the horizontal spacing between neighbouring columns and put
 * vertical spacing above every row except the first. Linear layouts put the spacing before every
 * item except the first, along the scroll axis. Any other layout manager gets no offsets.
 */
package ui.spacing

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(val verticalSpacing: Int, val horizontalSpacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * Intentionally empty, so the spacing is only empty space.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {}

    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Grid is checked first because GridLayoutManager is also a LinearLayoutManager.
        if (parent.layoutManager is GridLayoutManager) {
            tryDisplayGridSpacing(verticalSpacing, horizontalSpacing, rect, view, parent)
        } else if (parent.layoutManager is LinearLayoutManager) {
            tryDisplayLinearSpacing(verticalSpacing, horizontalSpacing, rect, view, parent)
        }
    }

    private fun tryDisplayGridSpacing(vSpacing: Int, hSpacing: Int, outRect: Rect, view: View, parent: RecyclerView) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val totalSpanCount = layoutManager.spanCount
        // Guards the span math against a zero or negative span count.
        if (totalSpanCount <= 0) return

        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(childAdapterPosition, totalSpanCount)
        val spanGroupIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(childAdapterPosition, totalSpanCount)
        // A spanGroupIndex above 0 means any row after the first.
        if (spanGroupIndex > 0) {
            outRect.top = vSpacing
        }
        // Example: with 3 spans and hSpacing 10, span 0 gets right 5, span 1 gets left 5 and right
        // 5, and span 2 gets left 5, so each inner gap is 10 and the outer edges get none. An odd
        // hSpacing such as 11 gives 5 per side, so the gap is 10.
        if (spanIndex in 1..<totalSpanCount) {
            outRect.left = hSpacing / 2
        }
        // With a single span, neither side gets an offset.
        if (1 < totalSpanCount && spanIndex + 1 < totalSpanCount) {
            outRect.right = hSpacing / 2
        }
    }

    private fun tryDisplayLinearSpacing(vSpacing: Int, hSpacing: Int, outRect: Rect, view: View, parent: RecyclerView) {
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        // A NO_POSITION result (-1) fails the > 0 checks, so such a view gets no offset.
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        when (layoutManager.orientation) {
            LinearLayoutManager.VERTICAL -> {
                if (childAdapterPosition > 0) {
                    outRect.top = vSpacing
                }
            }

            // A horizontal list uses only hSpacing, and a vertical list uses only vSpacing.
            LinearLayoutManager.HORIZONTAL -> {
                if (childAdapterPosition > 0) {
                    outRect.left = hSpacing
                }
            }

            else -> {}
        }
    }
}
