/*
 * Keeps a map layer of pool orders filtered by tariff area. setOrders replaces the synchronized
 * orders collection and calls applyFilter. applyFilter copies the orders whose tariffAreaId is in
 * statusFilter into filteredOrders and sends them, with the filter, to the view. onFirstViewAttach
 * takes the shift helper and pool loader from the app component. It then refilters on every
 * EventBus event and calls loadOrders on each loader event and on each ILS_HASH result, which it
 * hears from first attach until onDestroy unregisters it.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import app.di.AppComponentHolder
import events.EventBus
import app.common2.LayerHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.presenterScope
import app.order3.Order
import app.orders2.HotOrderData
import app.orders2.OrdersPoolLoader
import events.BaseEvent
import ru.seltetia.android.pult.ui.fragment.layers.BaseLayerPresenter
import app.model.result.OrdersLoadState as PoolIlsEvent
import app.shift.ShiftHelper
import app.driver.settings.InspectionStatus
import app.driver.settings.InspectionResult as OrdersEventType
import app.driver.settings.ResultCallback
import app.view.orders.HotOrdersView
import java.util.Collections

@InjectViewState
class LayerPoolILSOrdersPresenter : BaseLayerPresenter<HotOrdersView>(), ResultCallback {
    val tag = "LayerHotOrderPresenter"

    /**
     * Iterating a synchronized collection needs its lock, so every read and replace below holds
     * synchronized(orders).
     */
    val orders = Collections.synchronizedCollection(ArrayList<Order>())
    /**
     * Rebuilt by each applyFilter; the view gets this same list object, which the next call clears
     * and refills.
     */
    private val filteredOrders = ArrayList<Order>()
    /**
     * Empty means no filter and every order passes; {3} keeps only orders with tariffAreaId 3.
     */
    var statusFilter: Set<Int> = emptySet()

    private var poolLoader: ShiftHelper? = null

    /** The shift helper under the name the layer's shift check uses; set in onFirstViewAttach. */
    val shiftHelper: ShiftHelper
        get() = poolLoader!!
    var loadJob: Job? = null
    private var eventJob: Job? = null

    /** The layer's running jobs by name; a new orders load cancels the one under "load_orders". */
    val jobs = HashMap<String, Job>()

    /**
     * Reading this before onFirstViewAttach assigns it throws, as with any lateinit property.
     */
    lateinit var poolILSOrdersLoader: OrdersPoolLoader

    override fun onFirstViewAttach() {
        val appComponent = AppComponentHolder.appComponent
        poolLoader = appComponent.shiftHelperProvider.get() as ShiftHelper
        poolILSOrdersLoader = appComponent.ordersPoolLoaderProvider.get() as OrdersPoolLoader

        if (LayerHelper.getDriverAutoTypes().isNullOrEmpty()) {
            viewState.hideFilterButton()
        }

        EventBus.filterByTag(null).onEach(::onEventReceived).launchIn(presenterScope)
        poolILSOrdersLoader.eventFlow.onEach(::onIlsOrdersEventReceived).launchIn(presenterScope)
        InspectionStatus.register(this)
    }

    fun loadOrders() {
        // A call made while the previous load is still active is ignored.
        if (loadJob?.isActive == true) return
        loadJob = presenterScope.launch {
        }
    }

    fun showOrder(order: HotOrderData?) {
        // Clearing goes through applyFilter, which may show the filter button, so the button is
        // hidden only after it.
        setOrders(emptyList())
        viewState.showOrderDetails2(order)
        viewState.hideFilterButton()
        viewState.showFilterName()
    }

    fun setOrders(orders: List<Order>) {
        // Clear and refill happen under one lock, so applyFilter never copies a half-replaced
        // list.
        synchronized(this.orders) {
            this.orders.clear()
            this.orders.addAll(orders)
        }
        applyFilter()
    }

    /** The tariff filter dialog's result: the orders are filtered again by the picked tariff areas. */
    fun onFilterTariffsSelected(tariffIds: List<Int>) {
        // Duplicate ids collapse into one, and an empty list clears the filter.
        statusFilter = tariffIds.toSet()
        applyFilter()
    }

    fun applyFilter() {
        filteredOrders.clear()
        synchronized(orders) {
            filteredOrders.addAll(orders.filter { order: Order ->
                statusFilter.isEmpty() || statusFilter.contains(
                    order.tariffAreaId
                )
            })
        }
        viewState.updateOrders(filteredOrders)
        viewState.setLayers(statusFilter)

        // applyFilter only shows the button; hiding it is left to onFirstViewAttach and showOrder.
        if (LayerHelper.getDriverAutoTypes().isNotEmpty()) {
            viewState.showFilterButton()
        }
    }

    private fun onEventReceived(event: BaseEvent) {
        applyFilter()
    }

    private fun onIlsOrdersEventReceived(event: PoolIlsEvent) {
        loadOrders()
    }

    override fun onDestroy() {
        InspectionStatus.unregister(this)
    }

    override fun onResult(what: OrdersEventType) {
        when (what) {
            OrdersEventType.ILS_HASH -> loadOrders()
            else -> {}
        }
    }
}
