package status

import android.view.View
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView

/**
 * One step of drawing the panel's busy state on [view], chosen by [kind]: 0 shows the progress
 * ring, 1 hides it, 2 locks the online switch while a request runs, 3 unlocks it.
 */
class WorkStatusUpdate(private val view: WorkStatusView, private val kind: Int) : Runnable {

    override fun run() {
        val views = view.views
        when (kind) {
            0 -> views.progressView.visibility = View.VISIBLE
            1 -> views.progressView.visibility = View.GONE
            2 -> views.switchView.isEnabled = false
            else -> views.switchView.isEnabled = true
        }
    }
}
