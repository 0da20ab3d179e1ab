/*
 * Shows the driver queue filtered by type, option and auto mode, along with the current driver's
 * queue positions. The list is rebuilt each time ActiveProfileResolver's state flow emits, from
 * the profile and the stored DRIVER_ID. Every view update is posted to the main thread through the
 * handler.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.os.Handler
import android.os.Looper
import app.auto.AutoConfig
import app.driver.settings.ActiveProfileResolver
import util.QueuePositionCalculator
import app.model.DriverQueueFilter
import app.mvp.view.SessionView
import app.settings.AppSettings
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.driver.settings.StateMarker

@InjectViewState
class DriversQueueDetailingPresenter : MvpPresenter<SessionView>() {
    // -405 и -1 означают отсутствие фильтра по типу и по опции
    var filter = DriverQueueFilter(-405, -1, false)
    /**
     * When set, the list opens with the current driver selected.
     */
    var autoSelect = true
    var selectedDriver: AutoConfig? = null
    val handler: Handler = Handler(Looper.getMainLooper())

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        ActiveProfileResolver
            .stateFlow
            .onEach(::onDriversQueueStateChanged)
            .launchIn(presenterScope)
    }

    // Любое изменение очереди перестраивает список
    fun onDriversQueueStateChanged(state: StateMarker) {
        refreshDriversList()
    }

    fun refreshDriversList() {
        // Before the resolver is initialized there is no queue to show, so the screen closes.
        if (!ActiveProfileResolver.initialized) {
            handler.post { viewState?.close() }
            return
        }
        val profile = ActiveProfileResolver.profile
        val currentDriver = profile
            ?.drivers
            ?.find { it.mode.toString() == (AppSettings.getString("DRIVER_ID", "") ?: "") }
        selectedDriver = currentDriver
        if (currentDriver != null) {
            val positions = QueuePositionCalculator.calculate(currentDriver, profile?.drivers)
            handler.post { viewState?.showAvatar(positions) }
        }

        // A driver passes when three conditions all hold. Its auto types or its limit match the
        // type, unless there is no type filter. Auto must be on if only auto drivers are asked
        // for. It must have the option, unless there is no option filter. With the default filter
        // every driver passes; with no profile or drivers the method returns without updating the
        // list.
        val filteredDrivers = profile
            ?.drivers
            ?.filter {
                (filter.type == -405 || it.availableTypesAuto.contains(filter.type) || filter.type == it.limit)
                        &&
                        (!filter.onlyAuto || it.autoEnabled)
                        &&
                        (filter.optionId == -1 || it.autoOptions.contains(filter.optionId))
            } ?: return

        // The view gets -1 when auto selection is off or the current driver is filtered out.
        val initiallySelectedIndex = if (autoSelect) {
            filteredDrivers
                .indexOfFirst { it.mode.toString() == (AppSettings.getString("DRIVER_ID", "") ?: "") }
        } else -1

        handler.post { viewState?.showItems(initiallySelectedIndex, filteredDrivers, autoSelect) }
    }
}
