/*
 * Reacts to layout changes of a view for one of several targets, picked by the kind given at
 * construction. Each kind casts target to its own type, so a target of the wrong type fails with a
 * ClassCastException on the first callback. Kinds 0 and 3 act only when the view's size changes,
 * kind 2 on any bound change, and kinds 1 and 4 recompute on every callback. Any kind above 4
 * hands all ten coordinates to RoadEventCard.a. Work that should wait for the current layout pass
 * is posted to the view's queue.
 */
package app.dispatch2

import android.view.View
import android.view.ViewGroup
import app.layout.LayoutRefresher
import app.tasks2.SwitchRunnable
import app.widget.BalanceHeaderAdapter
import app.widget.ProgressAnimatorHolder
import app.widget.ProgressRunnable
import com.google.android.material.carousel.CarouselLayoutManager
import kotlin.math.max
import kotlin.math.min
import ru.alneria.sdk.road_events.RoadEventCard
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment

class LayoutChangeDispatcher(val target: Any, val kind: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (kind) {
            0 -> {
                val dependencyContainer = target as DependencyContainer
                // Compares widths and heights, not positions, so a view that only moves does not
                // invalidate the container or refresh the layout.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    dependencyContainer.invalidate()
                    LayoutRefresher.refreshLayout()
                    dependencyContainer.viewPort
                }
            }
            1 -> {
                val mainMapFragment: MainMapFragment = target as MainMapFragment
                val mapView = mainMapFragment.mapView
                // Starts from the wider horizontal gap between the view and the map edges plus 10
                // percent; e.g. map width 1000 with left 100 and right 900 gives max(100, 100) *
                // 1.1 = 110.
                var padding: Int = (max(left, mapView.getWidth() - right) * 1.1).toInt()
                val mapOverlayManager = mainMapFragment.mapOverlayManager
                // The top gap is measured past the camera position's top inset, which counts as 0
                // when the overlay manager or its position is null.
                val i = top -
                        (mapOverlayManager?.getCameraPosition()?.top ?: 0)
                val i2 = mapView.getHeight() - bottom
                val width = mapView.getWidth() -
                        (mainMapFragment.mapOverlayManager?.getCameraPosition()?.let { it.left + it.right } ?: 0)
                val height = mapView.getHeight() -
                        (mainMapFragment.mapOverlayManager?.getCameraPosition()?.let { it.top + it.bottom } ?: 0)
                // Half of the smaller side of the visible map area
                val half = min(height, width) / 2
                // largest is never below padding, so this raises padding to the biggest of the
                // three gaps whenever that still fits under half.
                val largest = max(padding, max(i, i2))
                if (largest < half) {
                    padding = largest
                }
                val zoomHelper = mainMapFragment.zoomHelper
                // A padding above half is cut to 80 percent of half and a negative one to 0; e.g.
                // half 400 and padding 550 give 320. zoomHelper must be non-null here.
                zoomHelper!!.padding = max(
                    if (padding > half) (half * 0.8).toInt() else padding,
                    0
                )
                zoomHelper.animateZoom(true)
            }
            2 -> {
                val carouselLayoutManager = target as CarouselLayoutManager
                val i4 = left
                val i5 = oldLeft
                // Unlike kinds 0 and 3, a pure move also counts; v must not be null for the post.
                if (i4 != i5 || top != oldTop || right != oldRight || bottom != oldBottom) {
                    v!!.post(SwitchRunnable(carouselLayoutManager, 19))
                }

            }
            3 -> {
                val balanceHeaderAdapter = target as BalanceHeaderAdapter
                val i7 = balanceHeaderAdapter.margin
                val popupWindow = balanceHeaderAdapter.popup
                // Only a size change while the popup is showing refreshes the content and
                // repositions it.
                if ((right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) && popupWindow.isShowing) {
                    balanceHeaderAdapter.updateContent()
                    // Right-aligns the popup margin inside the adapter's width and lifts it by its
                    // own height plus margin relative to v; -1 for width and height keeps the
                    // popup's current size.
                    popupWindow.update(
                        v,
                        balanceHeaderAdapter.width - popupWindow.width - i7,
                        -popupWindow.height - i7,
                        -1,
                        -1
                    )
                }
            }
            4 -> {
                val progressAnimatorHolder = target as ProgressAnimatorHolder
                val progressBarContainer = progressAnimatorHolder.container
                // Inner container size without padding, against which the header, icons and footer
                // are checked.
                val izProgressBarContainerWidth: Int = progressBarContainer.getWidth() - progressBarContainer.getPaddingLeft() - progressBarContainer.getPaddingRight()
                val i9 = progressBarContainer.getHeight() - progressBarContainer.getPaddingBottom() - progressBarContainer.getPaddingTop()
                val header = progressAnimatorHolder.header
                val headerWidth = ProgressAnimatorHolder.widthOf(header) -
                        (if (header == null) 0 else header.paddingLeft + header.paddingRight)
                val i10 = if (header == null) 0 else {
                    var headerHeight = header.height
                    val layoutParams = header.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        headerHeight += layoutParams.topMargin + layoutParams.bottomMargin
                    }
                    headerHeight
                }
                val i11 = i10 - (if (header == null) 0 else header.paddingTop + header.paddingBottom)
                val i12 = ProgressAnimatorHolder.widthOf(progressAnimatorHolder.startIcon) + ProgressAnimatorHolder.widthOf(
                    progressAnimatorHolder.endIcon
                )
                val max2: Int = max(headerWidth, i12)
                val footer = progressAnimatorHolder.footer
                val i13 = if (footer == null) 0 else {
                    var footerHeight = footer.height
                    val layoutParams2 = footer.layoutParams
                    if (layoutParams2 is ViewGroup.MarginLayoutParams) {
                        footerHeight += layoutParams2.topMargin + layoutParams2.bottomMargin
                    }
                    footerHeight
                }
                val i15 = izProgressBarContainerWidth
                // Expanded only if wider than max2 and taller than two footers plus the header's
                // inner height; e.g. inner 300x200, max2 120, header 40, footer 30 gives 300 > 120
                // and 200 > 100, so not collapsed.
                val collapsed = !(i15 > max2 && i9 > i13 * 2 + i11)
                // The flag is written before posting, so repeated layouts with the same outcome
                // post nothing and the width check below sees the new state.
                if (progressAnimatorHolder.collapsed != collapsed) {
                    progressAnimatorHolder.collapsed = collapsed
                    v!!.post(
                        ProgressRunnable(
                            progressAnimatorHolder,
                            1
                        )
                    )
                }
                val z = right - left != oldRight - oldLeft
                if (!progressAnimatorHolder.collapsed && z) {
                    v!!.post(
                        ProgressRunnable(
                            progressAnimatorHolder,
                            2
                        )
                    )
                }
            }
            else -> {
                RoadEventCard.a(
                    target as RoadEventCard,
                    v,
                    left,
                    top,
                    right,
                    bottom,
                    oldLeft,
                    oldTop,
                    oldRight,
                    oldBottom
                )
            }
        }
    }
}
