package view.hierarchy

import android.view.View
import androidx.core.view.ViewCompat

/** Elevation of views drawn above their siblings (badges, dragged rows, overlays). */
object ViewPaddingUtils {

    /** Sets the elevation in pixels. */
    @JvmStatic
    fun setElevation(view: View, elevation: Float) {
        ViewCompat.setElevation(view, elevation)
    }
}
