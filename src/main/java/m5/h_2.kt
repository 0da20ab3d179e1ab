package m5

import android.graphics.drawable.LayerDrawable
import android.view.Gravity

/**
 * Sizes and centres the foreground (layer 1) of a two-layer drawable (API 23 and up).
 */
object h_2 {

    @JvmStatic
    fun o(drawable: LayerDrawable, width: Int, height: Int) {
        drawable.setLayerSize(1, width, height)
    }

    @JvmStatic
    fun n(drawable: LayerDrawable) {
        drawable.setLayerGravity(1, Gravity.CENTER)
    }
}
