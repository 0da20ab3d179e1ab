package ru.seltetia.android.pult.mvp.presenter.layers

import app.di.AppComponentHolder
import id.LocationEvent
import app.common2.LayerHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.settings.AppSettings
import app.orders4.WorkRepository
import app.utils.AppUtils
import app.view.orders.DriversMapView
import java.util.Collections

@InjectViewState
class LayerDriversMapPresenter : MvpPresenter<DriversMapView>() {

    private var repository: WorkRepository? = null
    private val tag = "LayerDriversMapPresenter"
    private val maxDrivers = 10000
    /**
     * collect refills this list while applyFilter reads it. Iterating still needs the explicit
     * lock taken in applyFilter.
     */
    private val allDrivers = Collections.synchronizedCollection(ArrayList<LocationEvent>())
    private val filteredDrivers = ArrayList<LocationEvent>()
    private var lastUpdate = -1L
    var filterIds = setOf<Int>()

    var loadJob: Job? = null
    private var refreshJob: Job? = null

    /** The repository the drivers load through; set on first attach. */
    val workRepository: WorkRepository
        get() = repository!!

    /** The car types the drivers are filtered by; empty for all. */
    val driverFilter: Set<Int>
        get() = filterIds

    /** When the drivers were last loaded, device time in milliseconds; -1 before the first load. */
    var lastLoadTime: Long
        get() = lastUpdate
        set(value) {
            lastUpdate = value
        }

    /** Every driver of the last load, before the filter; lock it to iterate. */
    val all_drivers: MutableCollection<LocationEvent>
        get() = allDrivers

    /** Shows the loaded drivers through the current filter. */
    fun showDrivers() = applyFilter()

    override fun onFirstViewAttach() {
        val appComponent = AppComponentHolder.appComponent
        repository = appComponent.workRepositoryProvider.get() as WorkRepository
        appComponent.createRouteClient()

        if (LayerHelper.getDriverAutoTypes().isEmpty()) {
            viewState.hideFilterButton()
        }
    }

    fun loadDrivers() {
        // Only one collection runs at a time. Calls made while it is active are ignored.
        if (refreshJob?.isActive == true) return
        AppUtils.log(tag, "load")
        refreshJob = presenterScope.launch {
            repository?.getDrivers()?.collect {
                allDrivers.clear()
                allDrivers.addAll(it)
                applyFilter()
            }
        }
    }

    fun applyFilter() {
        // A missing or non-numeric DRIVER_ID becomes -1, so no driver is dropped unless its index
        // is -1.
        val driverId = AppSettings.getString("DRIVER_ID", "")?.toIntOrNull() ?: -1

        filteredDrivers.clear()
        synchronized(allDrivers) {
            // An empty filterIds keeps every driver except the own one.
            filteredDrivers.addAll(allDrivers.filter { driver -> driver.index != driverId &&
                    (filterIds.isEmpty() || filterIds.contains(driver.duration)) })
        }
        viewState.showDrivers(filteredDrivers)
        viewState.showLayers(filterIds)

        if (LayerHelper.getDriverAutoTypes().isNotEmpty()) {
            viewState.showFilterButton()
        }
    }
}
