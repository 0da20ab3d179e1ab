/*
 * Computes auto-scroll steps for a swipeable RecyclerView list and applies or undoes item
 * translation and elevation. The step grows with |scrollDir| relative to viewSize and with
 * duration, both shaped by shared interpolators; applyItemTranslation saves an item's elevation in
 * a view tag that resetItemView later restores and clears.
 */
package ui.swipe

import androidx.core.view.ViewCompat
import androidx.recyclerview.R
import androidx.recyclerview.widget.RecyclerView
import anim.ScrollInterpolator
import app.order.adapter.ProfileMenuAdapter
import app.ui.swipe.ItemMoveListener as ItemTouchAdapter
import app.util.common.CommonUtils

class SwipeAnimator(mAdapter: ProfileMenuAdapter) {

    /**
     * Pixel threshold, computed lazily from display density on first use; -1 marks it as not yet
     * computed.
     */
    @JvmField
    var swipeThresholdPx = -1

    @JvmField
    val adapter: ItemTouchAdapter = mAdapter

    fun computeScrollDistance(recyclerView: RecyclerView, viewSize: Int, scrollDir: Int, duration: Long): Int {
        if (swipeThresholdPx == -1) {
            val dm = CommonUtils.getDisplayMetrics2(recyclerView.context, "ctx")
            // Rounds dp to pixels, e.g. density 2.0 gives 20 * 2 + 0.5 = 40.5, truncated to 40.
            swipeThresholdPx = (SWIPE_THRESHOLD_DP * dm.density + 0.5f).toInt()
        }
        val threshold = swipeThresholdPx
        val clampedScroll = Math.abs(scrollDir)
        val noSign = Math.signum(scrollDir.toFloat()).toInt()
        // Ratio capped at 1, e.g. scrollDir -250 in a 1000 px view gives 0.25 with a negative
        // sign.
        val maxSwipeDistance = Math.min(1.0f, clampedScroll * 1.0f / viewSize.toFloat())
        val scrollDist = (noSign * threshold * distanceInterpolator.getInterpolation(maxSwipeDistance)).toInt()
        // Durations above 2000 ms saturate at 1; e.g. 1000 ms gives 0.5.
        val duration2 = if (duration <= MAX_SWIPE_DURATION) duration.toFloat() / MAX_SWIPE_DURATION else 1.0f
        val resultDuration = (scrollDist * durationInterpolator.getInterpolation(duration2)).toInt()
        // A step that rounds to 0 becomes 1 or -1 by the sign of scrollDir, so every call moves at
        // least one pixel; scrollDir 0 yields -1.
        if (resultDuration == 0) {
            return if (scrollDir > 0) 1 else -1
        }
        return resultDuration
    }

    companion object {
        private const val SWIPE_THRESHOLD_DP = 20
        private const val MAX_SWIPE_DURATION = 2000L

        @JvmField
        val distanceInterpolator = ScrollInterpolator(6)

        @JvmField
        val durationInterpolator = ScrollInterpolator(5)

        @JvmStatic
        fun resetItemView(viewHolder: RecyclerView.ViewHolder) {
            val itemView = viewHolder.itemView
            val originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation)
            if (originalElevation is Float) {
                val originalElevation2 = originalElevation as Float
                ViewCompat.setElevation(itemView, originalElevation2)
            }
            itemView.setTag(R.id.item_touch_helper_previous_elevation, null)
            itemView.setTranslationX(0.0f)
            itemView.setTranslationY(0.0f)
        }

        @JvmStatic
        fun applyItemTranslation(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, translationX: Float, translationY: Float, movement: Boolean) {
            var topElevation: Float
            val itemView = viewHolder.itemView
            // The saved-elevation tag doubles as a flag, so the item is raised above its siblings
            // only once until resetItemView clears it.
            if (movement && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                val originalElevation = ViewCompat.getElevation(itemView)
                topElevation = 0f
                for (i in 0 until recyclerView.childCount) {
                    val child = recyclerView.getChildAt(i)
                    if (child != itemView) {
                        val elevation = ViewCompat.getElevation(child)
                        if (elevation > topElevation) {
                            topElevation = elevation
                        }
                    }
                }
                ViewCompat.setElevation(itemView, 1.0f + topElevation)
                itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation)
            }
            itemView.setTranslationX(translationX)
            itemView.setTranslationY(translationY)
        }
    }
}
