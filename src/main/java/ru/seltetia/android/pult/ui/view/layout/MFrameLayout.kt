package ru.seltetia.android.pult.ui.view.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import viewsize.ViewSizeChangedInterface

/**
 * A FrameLayout that tells its ViewSizeChangedInterface whenever its measured size changes, so the
 * map screen can refit the map around the panel it holds.
 */
class MFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var viewSizeChangedInterface: ViewSizeChangedInterface? = null

    fun setOnViewSizeChangedInterface(listener: ViewSizeChangedInterface?) {
        viewSizeChangedInterface = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            viewSizeChangedInterface?.updateMapState()
        }
    }
}
