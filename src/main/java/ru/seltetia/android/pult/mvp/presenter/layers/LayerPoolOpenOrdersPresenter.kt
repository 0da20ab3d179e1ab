/*
 * Loads the open pool orders through PoolOpenOrdersLoader and shows those whose tariff area passes
 * statusFilter. loadOrders shows progress while the load runs and shows an error dialog on
 * PoolLoadError. It then replaces orders with the loaded ones, or with none, and calls
 * refreshOrders, which runs applyFilter and sends filteredOrders to the view. Each loader event
 * starts a new load, while EventBus and settings events only refilter what is already held. The
 * loader and settings come from the app component in onFirstViewAttach, so loadOrders must not run
 * earlier.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import app.util4.ErrorMessageMapper
import app.di.AppComponentHolder
import events.EventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.presenterScope
import app.order3.Order
import app.orders2.PoolOpenOrdersLoader
import app.coroutine.PultSettings
import events.BaseEvent
import ru.seltetia.android.pult.ui.fragment.layers.BaseLayerPresenter
import ru.seltetia.android.pult.work_data.pools.events.PoolOpenEvent
import app.view.orders.OrdersPoolView
import java.util.Collections
import poolresults.PoolLoadError
import poolresults.PoolLoadSuccess

@InjectViewState
class LayerPoolOpenOrdersPresenter : BaseLayerPresenter<OrdersPoolView>() {
    val apiErrorUtils: ErrorMessageMapper = AppComponentHolder.getAppComponent().getApiErrorUtils()

    val tag = "LayerPoolOpenOrdersPresenter"

    /**
     * Held under its own lock while read or replaced, since iterating a synchronizedCollection
     * requires it.
     */
    val orders = Collections.synchronizedCollection(ArrayList<Order>())
    private val filteredOrders = ArrayList<Order>()
    /**
     * Empty lets every order through; otherwise an order passes when its tariffAreaId equals one
     * of the elements.
     */
    var statusFilter: Set<Any?> = emptySet()

    private var loadJob: Job? = null
    var eventJob: Job? = null

    /** The layer's running jobs by name; a new orders load cancels the one under "load_orders". */
    val jobs = HashMap<String, Job>()

    lateinit var poolOpenOrdersLoader: PoolOpenOrdersLoader
    private lateinit var pultSettings: PultSettings

    override fun onFirstViewAttach() {
        val appComponent = AppComponentHolder.appComponent
        poolOpenOrdersLoader = appComponent.poolOpenOrdersLoaderProvider.get() as PoolOpenOrdersLoader
        pultSettings = appComponent.pultSettingsProvider.get() as PultSettings

        EventBus.filterByTag(null).onEach(::onEventReceived).launchIn(presenterScope)
        poolOpenOrdersLoader.eventFlow.onEach(::onOpenOrdersEventReceived).launchIn(presenterScope)
        pultSettings.events.onEach(::onPultSettingsChanged).launchIn(presenterScope)
    }

    override fun onDestroy() {
        eventJob?.cancel()
    }

    fun loadOrders() {
        // Ignored while a load is active, so two loads never overlap.
        if (loadJob?.isActive == true) return

        loadJob = presenterScope.launch {
            viewState.showProgress()
            val result = poolOpenOrdersLoader.load()
            // Progress is hidden whether the load succeeded or not; only PoolLoadError brings up
            // the dialog.
            viewState.hideProgress()
            if (result is PoolLoadError) {
                viewState.showErrorLoadingDialog()
            }
            // A failed load empties the list, so orders of an earlier load don't stay on the map.
            val loaded = (result as? PoolLoadSuccess)?.orders ?: emptyList()
            synchronized(orders) {
                orders.clear()
                orders.addAll(loaded)
            }
            refreshOrders()
        }
    }

    fun refreshOrders() {
        applyFilter()
        // applyFilter itself sends nothing to the view, so callers that want the view updated go
        // through here.
        viewState.showPoolOrders(filteredOrders)
    }

    fun applyFilter() {
        filteredOrders.clear()
        synchronized(orders) {
            filteredOrders.addAll(
                orders.filter { order: Order ->
                    statusFilter.isEmpty() || statusFilter.contains(
                        order.tariffAreaId
                    )
                })
        }
    }

    private fun onEventReceived(event: BaseEvent) {
        refreshOrders()
    }

    private fun onOpenOrdersEventReceived(event: PoolOpenEvent) {
        loadOrders()
    }

    /**
     * The time value is not used; any settings change just refilters the held orders.
     */
    private fun onPultSettingsChanged(time: Long) {
        refreshOrders()
    }
}
