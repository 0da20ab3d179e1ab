package tasks

import app.callbacks.GasStationsFragment
import app.callbacks.MarkerLayerAction
import app.notification.AppNotificationManager
import app.state.SheetSettler
import com.google.android.material.sidesheet.SideSheetBehavior
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment
import ru.seltetia.android.pult.ui.view.SegmentedView

/**
 * The delayed reaction of the minimal-orders layer to a segment choice (kind 10): the day chosen
 * in the top segment becomes the presenter's selection and the list is loaded again. A view that
 * is already gone leaves the selection as it was. Kind 27 runs
 * [AppNotificationManager.onLifecycleChanged]; kind 11 builds the markers of [GasStationsFragment];
 * kind 9 ends a side sheet's settle ([SheetSettler]).
 */
class ScheduleRunnable(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        if (kind == 9) {
            // A side sheet's deferred settle (SheetSettler): the sheet, which has no drag or
            // animation to finish, takes the last requested state, and a new settle may be posted.
            val settler = target as SheetSettler
            settler.posted = false
            (settler.host as SideSheetBehavior<*>).h = settler.targetState
            return
        }
        if (kind == 27) {
            // The notification manager's delayed update after its owner stops.
            (target as AppNotificationManager).onLifecycleChanged()
            return
        }
        if (kind == 11) {
            // The gas stations layer, once bound: its station markers are built on the map and
            // the camera fits them around the driver.
            (target as GasStationsFragment).getMapAsync(MarkerLayerAction(target, 1))
            return
        }
        val fragment = target as LayerMinimalkasFragment
        val presenter = fragment.presenter
        val daySegment = fragment.binding?.segmentTop as SegmentedView?
        if (daySegment != null) {
            presenter.selectedIndex = daySegment.selected
        }
        presenter.loadMinimalkas()
    }
}
