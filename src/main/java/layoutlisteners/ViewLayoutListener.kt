package layoutlisteners

import android.view.View
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment

/**
 * Waits for the first layout of the main map view (kind 1) and hands its width and height to the
 * fragment's zoom helper, then unregisters itself.
 */
class ViewLayoutListener(val fragment: MainMapFragment, val kind: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        v.removeOnLayoutChangeListener(this)
        val zoomHelper = fragment.zoomHelper
        zoomHelper.viewWidth = v.width
        zoomHelper.viewHeight = v.height
        zoomHelper.animateZoom(true)
    }
}
