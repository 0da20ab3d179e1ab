package app.coroutines3

import app.coroutines.SuspendTask
import app.parking.data.ParkingZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.mvp.presenter.MinimalkasPresenter

suspend fun filterOrdersCoroutine(presenter: MinimalkasPresenter) {
    val items = presenter.items?.filterIsInstance<ParkingZone>()

    // Copies of the zones that match the current filter (all zones when no filter is set)
    val result = items?.filter { item ->
        presenter.currentFilter == null ||
            item.name == presenter.currentFilter
    }?.map { ParkingZone(it) }?.toMutableList()

    if (result != null) {
        // Per-zone schedule cleanup: drop slots without a rate and without any flag
        for (zone in result) {
            zone.schedule.any { slot ->
                slot.rate > 0 || slot.paid || slot.free
            }
            // A slot is kept when its rate is positive or either flag is set, so a zero or
            // negative rate survives only through a flag.
            zone.schedule.removeAll { slot ->
                slot.rate <= 0 && !slot.paid && !slot.free
            }
        }
    }

    // Zones left without any schedule slot are not shown
    result?.removeAll { zone -> zone.schedule.isEmpty() }

    // The result is null when presenter.items is null, and kind 8 shows that null as the empty message box.
    presenter.presenterScope.launch(block = SuspendTask(presenter, result, null, 8) as suspend CoroutineScope.() -> Unit)
}
