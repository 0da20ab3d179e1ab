package A0

import android.graphics.drawable.LayerDrawable

/**
 * Layer list helpers for the tinted progress drawables of CompatWidgetHelper.
 */
object d_2 {

    /**
     * Copies the placement of layer [index] of [source] (gravity, size and insets) onto the same
     * layer of [target]. Needs API 23.
     */
    @JvmStatic
    fun r(source: LayerDrawable, target: LayerDrawable, index: Int) {
        target.setLayerGravity(index, source.getLayerGravity(index))
        target.setLayerWidth(index, source.getLayerWidth(index))
        target.setLayerHeight(index, source.getLayerHeight(index))
        target.setLayerInsetLeft(index, source.getLayerInsetLeft(index))
        target.setLayerInsetRight(index, source.getLayerInsetRight(index))
        target.setLayerInsetTop(index, source.getLayerInsetTop(index))
        target.setLayerInsetBottom(index, source.getLayerInsetBottom(index))
        target.setLayerInsetStart(index, source.getLayerInsetStart(index))
        target.setLayerInsetEnd(index, source.getLayerInsetEnd(index))
    }
}
