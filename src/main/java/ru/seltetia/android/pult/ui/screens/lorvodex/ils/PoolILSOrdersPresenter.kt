package ru.seltetia.android.pult.ui.screens.lorvodex.ils

import app.util4.ErrorMessageMapper
import app.common2.LayerHelper
import app.driver.settings.InspectionResult
import app.driver.settings.InspectionStatus
import app.driver.settings.ResultCallback
import app.di.AppComponentHolder
import app.driverrating.DriverRatingManager
import events.EventBus
import app.geozone.GeozoneHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.model.GeozoneItem
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.order3.Order
import app.orders2.OrdersPoolLoader
import app.lorvodex.OrderFilter
import app.dispatch3.OrdersPoolHotView
import events.BaseEvent
import app.model.result.OrdersLoadState as PoolIlsEvent
import app.model.result.FailureReasonResult
import app.model.result.TagOrdersResult
import app.settings.AppSettings
import app.shift.ShiftHelper
import app.picker.ItemComparator
import app.startup.AndroidUtils
import app.status.DriverStatus
import tgf.pult.network.constants.WorkStatuses
import app.settings2.WorkStatusManager
import app.util4.OrderAction

@InjectViewState
class PoolILSOrdersPresenter : MvpPresenter<OrdersPoolHotView>(), ResultCallback {
    val apiErrorUtils: ErrorMessageMapper = AppComponentHolder.getAppComponent().getApiErrorUtils()

    var loadJob: Job? = null

    var isLoading = false

    /** Whether a load has finished at least once; until then, going offline shows no-connection. */
    var isLoaded = false

    private var eventJob: Job? = null
    private var forceReload = false

    /** Set while a shift opened from this screen waits for a selection status; that status closes the screen. */
    var waitingForSelection = false

    /** When the shift was last asked to open from this screen, in ms. */
    var lastRequestTime: Long = 0
    val orders = ArrayList<Order>()
    private val filteredOrders = ArrayList<Order>()
    private var selectedOrderId: Long = -1
    /**
     * The stored value is used as a position in OrderFilter.values(). A missing or out-of-range
     * value falls back to BY_TIME.
     */
    var filter = OrderFilter.values().getOrNull(
            AppSettings.getInt(
                    "ILS_ORDERS_LAST_FILTER",
                    0)
    ) ?: OrderFilter.BY_TIME
    var allowedTariffAreaIds: Set<Int> = emptySet()
    val shiftHelper: ShiftHelper = AppComponentHolder.getAppComponent().estimateProvider.get() as ShiftHelper
    val poolILSOrdersLoader: OrdersPoolLoader = AppComponentHolder.getAppComponent().balanceProvider.get() as OrdersPoolLoader

    override fun onResult(what: InspectionResult) {
        // Only an ILS_HASH result triggers a reload. Other download results are ignored.
        if (what == InspectionResult.ILS_HASH) {
            loadOrders(false)
        }
    }

    /** A tapped order opens in the order viewer; an action button of its card passes that action. */
    fun onOrderClick(order: Order, action: Any?) {
        viewState.showOrderDetails(order, action as? OrderAction)
    }

    /** The tariff filter's answer: only orders of the chosen tariff areas are shown, none chosen shows all. */
    fun onFilterTariffsSelected(tariffIds: List<Int>) {
        allowedTariffAreaIds = tariffIds.toSet()
        updateList()
    }

    fun loadOrders(forceReload: Boolean) {
        // A load already running wins. A later call is dropped, not queued, even one asking for a
        // forced reload.
        if (loadJob?.isActive == true) return
        this.forceReload = forceReload

        // The coroutine reads the forceReload field, not the parameter.
        loadJob = presenterScope.launch {
            onOrdersLoaded(poolILSOrdersLoader.loadOrders(this@PoolILSOrdersPresenter.forceReload))
        }
    }

    fun onOrdersLoaded(orders: List<Order>) {
        isLoaded = true
        viewState.hideProgress()

        this.orders.clear()
        this.orders.addAll(orders)

        // BY_PRICE is kept only while AndroidUtils.cachedFlag is set. Otherwise the filter falls
        // back to BY_TIME and the stored setting is overwritten.
        if (filter == OrderFilter.BY_PRICE && !AndroidUtils.cachedFlag) {
            filter = OrderFilter.BY_TIME
            AppSettings.setInt(1, "ILS_ORDERS_LAST_FILTER")
        }

        viewState.performAction { updateOrdersView() }
    }

    /** Re-renders the cached orders after one of them changed in place. */
    fun updateList() {
        viewState.performAction { updateOrdersView() }
    }

    private fun updateOrdersView() {
        filteredOrders.clear()

        val arr = ArrayList<Order>()

        for (o in orders) {
            // An empty set means no restriction. Otherwise only orders whose tariffAreaId is in
            // the set are kept.
            if (allowedTariffAreaIds.isNotEmpty() && !allowedTariffAreaIds.contains(o.tariffAreaId))
                continue

            arr.add(o)
        }
        filteredOrders.addAll(arr)

        // Сортировка
        when (filter) {
            // Lists with zero or one entry are left unsorted.
            OrderFilter.BY_TIME -> if (filteredOrders.size > 1) filteredOrders.sortWith(ItemComparator(20))
            OrderFilter.BY_DISTANCE -> if (filteredOrders.size > 1) filteredOrders.sortWith(ItemComparator(18))
            OrderFilter.BY_PRICE -> if (filteredOrders.size > 1) filteredOrders.sortWith(ItemComparator(19))
        }

        // Отображение сообщения
        if (filteredOrders.isNotEmpty() &&
                (WorkStatusManager.state.getStatus() == DriverStatus.SHIFT_CLOSED || GeozoneHelper.currentGeozone != GeozoneItem.NONE) &&
                DriverRatingManager.ratingApFlag.getInt(0) < DriverRatingManager.ilsHideBAndCoefLessFlag.getInt(0)) {
            // Requires a non-empty list, a closed shift or a current geozone, and the rating value
            // below the hide threshold.
            viewState.showFullDetailingUnavailableMessage()
        } else {
            viewState.hideFullDetailingUnavailableMessage()
        }

        // Отображение заказов
        if (filteredOrders.isNotEmpty()) {
            viewState.hideMessageBox()
            viewState.showList()
            viewState.setItems(filteredOrders)
            // Passes the first order flagged by the server (petFriendly), or -1 when there is none.
            viewState.showOrderId(filteredOrders.find { it.petFriendly }?.orderId ?: -1)
        } else {
            viewState.showMessageBox()
            viewState.hideList()
        }
    }

    /**
     * Any bus event only re-renders the cached orders. It does not reload them.
     */
    private fun onEventReceived(event: BaseEvent) {
        viewState.performAction { updateOrdersView() }
    }

    private fun onIlsOrdersEventReceived(event: PoolIlsEvent) {
        // A load's own result comes back here: it is shown, not loaded again, or each load would
        // start the next.
        when (event) {
            is TagOrdersResult -> onOrdersLoaded(event.orders.filterIsInstance<Order>())
            is FailureReasonResult -> onOrdersLoaded(emptyList())
            else -> loadOrders(false)
        }
    }

    private fun onWorkStatusChanged(status: WorkStatuses) {
        viewState.performAction { updateOrdersView() }
    }

    override fun onDestroy() {
        InspectionStatus.unregister(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        InspectionStatus.register(this)

        // These collectors run in presenterScope, so they stop when the presenter is destroyed.
        EventBus.filterByTag(null).onEach(::onEventReceived).launchIn(presenterScope)
        poolILSOrdersLoader.eventFlow.onEach(::onIlsOrdersEventReceived).launchIn(presenterScope)
        WorkStatusManager.statusFlow.onEach(::onWorkStatusChanged).launchIn(presenterScope)

        // Only the first load bypasses cached data.
        loadOrders(true)

        // Without any driver auto types the filter button is pointless
        if (LayerHelper.getDriverAutoTypes().isNullOrEmpty())
            viewState.hideTypeAutoFilterButton()
    }
}
