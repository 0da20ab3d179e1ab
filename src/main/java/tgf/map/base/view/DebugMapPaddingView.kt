/*
 * Draws two full-size overlays that outline the map's padding. The outer one is inset by the map
 * padding, and the inner one by that padding plus a uniform camera padding on every side. Either
 * setter stores its value and runs applyPadding again, which does nothing until a map padding has
 * been set.
 */
package tgf.map.base.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.maps.Paddings
import ru.seltetia.android.pult.R

class DebugMapPaddingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val outerPaddingView: View = View(context).apply {
        setBackgroundResource(R.drawable.debug_map_padding_view_background)
    }

    private val innerPaddingView: View = View(context).apply {
        setBackgroundResource(R.drawable.debug_map_camera_padding_view_background)
    }

    private var padding: Rect? = null

    private var cameraPadding: Int = 0

    init {
        addView(
            outerPaddingView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        // Added second, so it draws above the outer overlay.
        addView(
            innerPaddingView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
    }

    fun setMapPadding(padding: Paddings) {
        // The Rect carries four insets, not screen coordinates.
        setMapPadding(Rect(
            padding.left,
            padding.top,
            padding.right,
            padding.bottom
        ))
    }

    fun setMapPadding(padding: Rect) {
        this.padding = padding
        applyPadding()
    }

    fun setCameraPadding(padding: Int) {
        cameraPadding = padding
        applyPadding()
    }

    fun applyPadding() {
        padding?.let {
            val outerParams = outerPaddingView.layoutParams as? FrameLayout.LayoutParams ?: return
            outerParams.setMargins(
                it.left,
                it.top,
                it.right,
                it.bottom
            )
            // Assigning the params back makes the view lay out again with the new margins.
            outerPaddingView.layoutParams = outerParams
            val innerParams = innerPaddingView.layoutParams as? FrameLayout.LayoutParams ?: return
            // Camera padding is added to each side; for example, a left padding of 10 and a camera
            // padding of 20 give an inner left margin of 30.
            innerParams.setMargins(
                it.left + cameraPadding,
                it.top + cameraPadding,
                it.right + cameraPadding,
                it.bottom + cameraPadding
            )
            innerPaddingView.layoutParams = innerParams
        }
    }
}
