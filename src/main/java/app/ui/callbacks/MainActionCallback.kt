/*
 * Runs one of three MainActivity actions, chosen by the mode fixed at construction. Mode 0
 * launches a DispatchingSuspendAction in the presenter's presenterScope. Mode 1 recomputes the
 * light status bar flag. Any other mode starts the presenter's autoUpdateJob. The callback keeps
 * no state of its own: each invoke reads and writes the activity's presenter, fragments, binding
 * and window afresh.
 */
package app.ui.callbacks

import app.coroutines.CoroutineLauncher
import tasks.InAppUpdateTask as DispatchingSuspendAction
import app.coroutines3.DispatchingSuspendLambda
import app.callbacks.OrderListFragment as FullscreenMapFragment
import app.util.common.CommonUtils
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment

// Shared callback of MainActivity; `mode` selects the action.
class MainActionCallback(val activity: MainActivity, val mode: Int) : (() -> Unit) {
    override fun invoke() {
        when(mode) {
            0 -> {
                val presenter = activity.presenter
                CoroutineLauncher.launch(presenter.presenterScope, null, null, DispatchingSuspendAction(presenter, null, 1), 3)
            }
            1 -> {
                // True only when a MainMapFragment exists and its child fragment manager holds a
                // visible FullscreenMapFragment. Any Throwable while reading the child fragments
                // counts as false.
                val hasFullscreenMapFragment = activity.supportFragmentManager
                    .fragments.filterIsInstance<MainMapFragment>().firstOrNull()?.let { mapFragment ->
                        try { mapFragment.childFragmentManager
                            .fragments.filterIsInstance<FullscreenMapFragment>().firstOrNull().let { it?.isVisible == true }
                        } catch (e: Throwable) { false }
                    } ?: false
                val visible = activity.binding.navView.selectedItemId == R.id.nav_summary
                val window = activity.window
                // The status bar is light only on the summary tab with no fullscreen map showing.
                // For example, summary selected with a visible fullscreen map gives false.
                if (window != null) CommonUtils.setLightStatusBar(window, visible&&!hasFullscreenMapFragment)
            }
            else -> {
                val presenter = activity.presenter
                // A null or finished autoUpdateJob lets a new job start. An active one is left
                // running, so repeated calls never stack jobs.
                if (presenter.autoUpdateJob?.isActive != true) {
                    presenter.autoUpdateJob = CoroutineLauncher.launch(presenter.presenterScope, null, null, DispatchingSuspendLambda(presenter, activity, null, 5), 3)
                }
            }
        }
    }
}
