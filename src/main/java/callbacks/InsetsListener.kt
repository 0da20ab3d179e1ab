package callbacks

import android.view.View
import androidx.core.view.WindowInsetsCompat
import insets.InsetsUtils
import ru.seltetia.android.pult.ui.activity.GeozoneActivity

/**
 * The geozone screen's window insets, chosen by kind: 0 pads the screen clear of the status bar at
 * the top, 1 clear of the navigation bar at the bottom and keeps that height as the map logo's
 * offset. Each kind replaces only its own side of the padding, so a repeated dispatch never stacks
 * it. The insets pass on unchanged.
 */
class InsetsListener(val activity: GeozoneActivity, val kind: Int) : (Any?, Any?) -> Any? {

    override fun invoke(view: Any?, insets: Any?): Any? {
        val root: View = activity.binding.root
        val bars = InsetsUtils.systemBarInsets(insets as WindowInsetsCompat)
        when (kind) {
            0 -> root.setPadding(root.paddingLeft, bars.top, root.paddingRight, root.paddingBottom)
            else -> {
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bars.bottom)
                activity.logoOffset = bars.bottom
            }
        }
        return insets
    }
}
