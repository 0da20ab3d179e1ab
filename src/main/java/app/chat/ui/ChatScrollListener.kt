/*
 * Serves several lists with one RecyclerView scroll listener, and the mode fixes both the target's
 * type and the behaviour. In onScrollStateChanged, mode 0 asks the chat presenter for older
 * messages near the top, mode 2 pages rating history backwards in three-week steps near the
 * bottom, and mode 3 records the snapped position once scrolling settles. Mode 1 runs in
 * onScrolled and recomputes values on its helper from the scroll offsets and ranges. The target is
 * cast on each call, so a mode paired with the wrong target type throws ClassCastException.
 */
package app.chat.ui

import W7.F_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.y_2
import ui.spacing.ScrollPositionTracker
import app.rating.history.LoadHistoryCoroutine
import app.rating.history.RatingHistoryFragment
import java.util.Calendar
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity

class ChatScrollListener(
    val target: Any,
    val mode: Int
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
        when (mode) {
            0 -> {
                val activity = target as ChatActivity
                val adapter = activity.adapter ?: return
                // Failures in here, such as a layout manager that is not a LinearLayoutManager,
                // are swallowed so scrolling carries on.
                try {
                    if (adapter.items.size > 0) {
                        val layoutManager = view.layoutManager as LinearLayoutManager
                        val firstVisible = layoutManager.findFirstVisibleItemPosition()
                        // Near the top (first visible position 0 to 3) older messages are
                        // requested. This fires on every state change there, so loadPreviousMessages may be
                        // called repeatedly.
                        if (firstVisible <= 3) {
                            activity.presenter.loadPreviousMessages()
                        }
                    }
                } catch (ignored: Exception) {
                    // Ignore exceptions during scroll
                }
            }
            2 -> {
                val viewModel = target as RatingHistoryFragment
                val adapter = viewModel.adapter
                // A null adapter or items list counts as 0 items, which stops paging.
                val totalItems = adapter?.items?.size ?: 0
                
                if (totalItems > 0) {
                    val layoutManager = view.layoutManager as LinearLayoutManager
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    // Example: with 20 items, a last visible position of 18 or 19 triggers the
                    // next page.
                    if (lastVisible >= totalItems - 2) {
                        val state = viewModel.viewModel.value
                        val nextStart = state.periodNow
                        
                        val currentJob = state.loadJob
                        // Paging proceeds only when there is no job or it is not active, and the
                        // limit has not been reached.
                        if ((currentJob == null || !currentJob.isActive) && !state.reachedLimit) {
                            // Step the period back by three weeks and load it unless the start is passed
                            nextStart.add(Calendar.WEEK_OF_YEAR, -3)
                            // The end moves together with the start, so each page covers a window
                            // of the same length, three weeks earlier.
                            state.periodEnd.add(Calendar.WEEK_OF_YEAR, -3)
                            
                            // Once the shifted start falls before periodStart, reachedLimit is set
                            // and no load starts. The shift itself stays, and the reachedLimit
                            // check above blocks later calls.
                            if (nextStart.timeInMillis < state.periodStart.timeInMillis) {
                                state.reachedLimit = true
                            } else {
                                val job = state.loadJob
                                if (job == null || !job.isActive) {
                                    // The result is kept in loadJob, whose isActive check above
                                    // holds off further loads while it is active.
                                    state.loadJob = F_2.h(
                                        state, null, null, LoadHistoryCoroutine(state, null, 1), 3
                                    )
                                }
                            }
                        }
                    }
                }
            }
            3 -> {
                val draggableHelper = target as ScrollPositionTracker
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the snap position is read only
                // after scrolling stops.
                if (newState == 0) {
                    val layoutManager = view.layoutManager
                    val snappingView = if (layoutManager != null) draggableHelper.findSnapView(layoutManager) else null
                    // With no layout manager or no snap view the position is -1.
                    val position = if (snappingView != null) (snappingView.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                    if (draggableHelper.snapPosition != position) {
                        draggableHelper.snapPosition = position
                    }
                }
            }
        }
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        when (mode) {
            1 -> {
                // Recomputes scrollbar visibility and thumb sizes and positions
                val helper = target as y_2
                
                val offsetX = view.computeHorizontalScrollOffset()
                val offsetY = view.computeVerticalScrollOffset()
                val thickness = helper.a
                
                // The track and range come from helper.s, while the offsets come from the scrolled
                // view.
                val rangeY = helper.s.computeVerticalScrollRange()
                val trackY = helper.r
                // Example: range 4000, track 1000 and thickness 24 give true. A range equal to the
                // track, with nothing to scroll, gives false, and so does a track shorter than
                // thickness.
                helper.t = (rangeY - trackY > 0 && trackY >= thickness)
                
                val rangeX = helper.s.computeHorizontalScrollRange()
                val trackX = helper.q
                helper.u = (rangeX - trackX > 0 && trackX >= thickness)
                
                val isVerticallyVisible = helper.t
                val isHorizontallyVisible = helper.u
                
                if (!isVerticallyVisible && !isHorizontallyVisible) {
                    if (helper.v != 0) {
                        helper.l(0)
                    }
                } else {
                    if (isVerticallyVisible) {
                        // This scales the viewport's midpoint in content coordinates onto the
                        // track. Example: track 1000, range 4000 and offset 0 give 1000 × (0 +
                        // 500) / 4000 = 125.
                        helper.l = (trackY * (offsetY.toFloat() + trackY / 2.0f) / rangeY).toInt()
                        // With the same numbers this gives min(1000, 1000000 / 4000) = 250: a
                        // quarter of the track when a quarter of the content is in view. The
                        // result never exceeds the track.
                        helper.k = Math.min(trackY, (trackY * trackY) / rangeY)
                    }
                    
                    if (helper.u) {
                        helper.o = (trackX * (offsetX.toFloat() + trackX / 2.0f) / rangeX).toInt()
                        helper.n = Math.min(trackX, (trackX * trackX) / rangeX)
                    }
                    
                    if (helper.v == 0 || helper.v == 1) {
                        helper.l(1)
                    }
                }
            }
            else -> super.onScrolled(view, dx, dy)
        }
    }
}
