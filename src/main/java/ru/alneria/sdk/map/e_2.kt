package ru.alneria.sdk.map

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.order.adapter.PointsAdapter

/**
 * Touch listener of a route point's drag handle (kind 1): pressing the handle starts dragging the
 * point's row in [adapter]'s list. The touch is never consumed, so the view's own handling goes on.
 */
class e_2(
    private val kind: Int,
    private val adapter: PointsAdapter,
    private val holder: RecyclerView.ViewHolder
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (kind == 1 && event.actionMasked == MotionEvent.ACTION_DOWN) {
            adapter.startDrag(holder)
        }
        return false
    }
}
