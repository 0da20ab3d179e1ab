/*
 * Shows or hides one view of the discount screen: mode 0 targets the progress bar, and any other
 * mode targets the content layout.
 */
package app.ui.callbacks

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import ru.seltetia.android.pult.ui.activity.PTKDiscountActivity

class VisibilityToggleRunnable(
    val activity: PTKDiscountActivity,
    val visible: Boolean,
    val mode: Int
) : Runnable {

    override fun run() {
        if (mode == 0) {
            val progress = activity.binding.progressBar as ProgressBar
            // Hiding uses GONE, so the hidden view also gives up its layout space.
            progress.visibility = if (visible) View.VISIBLE else View.GONE
        } else {
            val container = activity.binding.layout as LinearLayout
            container.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
