package app.workstatus

import android.content.Context
import app.dispatch4.TaskRunnable
import app.driver.settings.ExperienceStatus
import app.driver.settings.InspectionStatus
import app.geozone.GeozoneHelper
import app.order.OrderStatusHelper
import app.settings2.ExecutingOrdersState
import app.settings2.WorkStatusManager
import app.shift.OpenShiftFailure
import app.shift.ShiftHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Drives every attached work-status panel: the shift it opens and closes, the driver status and
 * the second action it renders. Views add themselves to [_views]; the first one starts
 * [startObserving], the last one to leave cancels the jobs.
 */
class WorkStatusPresenter(
    val shiftHelper: ShiftHelper,
    val geozoneHelper: GeozoneHelper,
    val pultFeatures: ExecutingOrdersState,
    val workStatusHelper: OrderStatusHelper,
) {

    /** The attached panels; callers lock on the list itself. */
    val _views = ArrayList<WorkStatusRenderer>()

    /** Raised while the shift is being opened or closed, so the panels show progress. */
    val busy = AtomicBoolean(false)

    /** The same flag under the name the switch handler uses. */
    val turningOn: AtomicBoolean get() = busy

    val presenterScope = MainScope()

    var turningOnJob: Job? = null
    var statusJob: Job? = null
    var secondActionJob: Job? = null
    var refreshJob: Job? = null

    /** Follows the driver status, the experience status and the executing-order state. */
    fun startObserving() {
        InspectionStatus.register(this)
        statusJob = WorkStatusManager.statusFlow.onEach { updateViewState(null) }.launchIn(presenterScope)
        refreshJob = ExperienceStatus.timestampFlow.onEach { updateViewState(null) }.launchIn(presenterScope)
        // An executing order offers the suspend-parallel action; otherwise the card is hidden.
        secondActionJob = pultFeatures.stateFlow.onEach { executing ->
            val action: SecondAction? = if (executing) TextSecondAction else null
            views().forEach { it.setSecondAction(action) }
        }.launchIn(presenterScope)
    }

    /** Shows the busy state and the current status on [view]. */
    fun render(view: WorkStatusRenderer) {
        TaskRunnable(25, this, view).run()
    }

    /** Renders [view], or every attached panel when it is null. */
    fun updateViewState(view: WorkStatusRenderer?) {
        if (view != null) render(view) else views().forEach { render(it) }
    }

    /** Opens the shift; a refusal is shown on the panels. The busy flag drops when it ends. */
    suspend fun startWork(context: Context) {
        try {
            val result = shiftHelper.openShift(context)
            if (result is OpenShiftFailure) showError(result.error)
        } finally {
            busy.set(false)
            updateViewState(null)
        }
    }

    /** Closes the shift, showing progress while the request runs. */
    fun goOffline() {
        busy.set(true)
        updateViewState(null)
        presenterScope.launch {
            try {
                val result = shiftHelper.closeShift()
                if (result is app.shift.CloseShiftFailure) showError(result.error)
            } finally {
                busy.set(false)
                updateViewState(null)
            }
        }
    }

    private fun showError(message: String) {
        views().filterIsInstance<WorkStatusView>().forEach { it.showError(message) }
    }

    private fun views(): List<WorkStatusRenderer> = synchronized(_views) { _views.toList() }
}
