package ru.seltetia.android.pult.ui.screens.lorvodex.pre

import app.callback.CallbackDispatcher
import app.common2.LayerHelper
import app.di.AppComponentHolder
import events.EventBus
import ru.seltetia.android.pult.events.DateRangeChangeEvent
import app.helpers.ActivityHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.order3.Order
import app.model.DateSelection
import app.util4.OrderAction
import app.util2.PeriodicLaunchers
import app.lorvodex.OrderFilter
import app.maps.util.MediaCompatHelper
import app.lorvodex.LorvoDexView
import app.lorvodex.loadLorvoDexSuspend
import app.orders2.LorvoDexLoader
import app.settings.AppSettings
import app.coroutine.PultSettings
import app.startup.AndroidUtils
import app.picker.ItemComparator
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration.Companion.seconds

/**
 * Presenter for the pre-order pool: holds every loaded order plus a filtered, sorted copy that is
 * passed to the view.
 */
@InjectViewState
class LorvoDexPresenter
    : MvpPresenter<LorvoDexView>() {

    private var loadJob: Job? = null
    private var periodicJob: Job? = null

    val tag = "OrdersPoolBookPresenter"
    private var reload = false
    val period: Long = 30
    var dateSelection = ActivityHelper.defaultDateSelection()
    var selectedFilters = emptySet<Int>()
    // The saved filter index is checked against the enum; a missing or out-of-range value falls
    // back to BY_TIME.
    var filter: OrderFilter =
        OrderFilter.values().getOrNull(AppSettings.getInt("PRE_ORDERS_LAST_FILTER", 0)) ?: OrderFilter.BY_TIME

    val orders = arrayListOf<Order>()
    private val filteredOrders = arrayListOf<Order>()

    /** Whether a load has finished at least once; until then, going offline shows no-connection. */
    var isLoaded = false

    val counter = AtomicLong()

    /** The load sequence counter, which the page listener compares with the activity's saved number. */
    val seqNumber: AtomicLong
        get() = counter

    /** The scope the screen's loads run in; a load is the task named "reload". */
    val scope: CoroutineScope
        get() = presenterScope

    val lorvoDexLoader: LorvoDexLoader
    private val pultSettings: PultSettings

    init {
        val appComponent = AppComponentHolder.getAppComponent()
        lorvoDexLoader = appComponent.lorvoDexLoaderProvider.get()
        pultSettings = appComponent.pultSettingsProvider.get()
    }

    // Any load still running is cancelled first, so at most one load runs at a time.
    fun loadPreOrders(reload: Boolean, internet: Boolean) {
        this.reload = reload
        loadJob?.cancel()
        loadJob = presenterScope.launch(CoroutineName("reload")) {
            loadLorvoDexSuspend(this@LorvoDexPresenter, internet)
        }
    }

    fun applyFilters() {
        // Read once so the whole filter pass uses the same date selection.
        val dateSelection = dateSelection
        val dateRange = ActivityHelper.timeRange(
            dateSelection,
            dateSelection.value,
            false
        )
        filteredOrders.clear()
        // Keeps orders dated no later than the end of the range. Urgent orders are dropped when
        // hideUrgent is set. An empty tariff-area selection keeps every area.
        val orders = orders.filter {
            it.date.timeInMillis <= dateRange.to.timeInMillis
                    && !(dateSelection.hideUrgent && it.urgent)
                    && (selectedFilters.isEmpty() || selectedFilters.contains(it.tariffAreaId))
        }
        filteredOrders.addAll(orders)
        // sort order follows the position of the selected filter
        when (filter.ordinal) {
            0 -> {
                // Lists of zero or one element are already in order, so sorting is skipped.
                if (filteredOrders.size > 1) {
                    filteredOrders.sortWith(ItemComparator(26))
                }
            }

            1 -> {
                if (filteredOrders.size > 1) {
                    filteredOrders.sortWith(ItemComparator(24))
                }
            }

            2 -> {
                if (filteredOrders.size > 1) {
                    filteredOrders.sortWith(ItemComparator(25))
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }
        if (filteredOrders.isNotEmpty()) {
            viewState.showList()
            viewState.hideMessageBox()
            viewState.setOrders(filteredOrders)
        } else {
            viewState.showMessageBox()
            viewState.hideList()
        }
    }

    /** Filters and sorts the loaded orders again after the filter or the sort order changed. */
    fun refresh() {
        applyFilters()
    }

    /** A tapped order opens in the order viewer; an action button of its card passes that action. */
    fun onOrderClick(order: Order, action: Any?) {
        viewState.openOrderDetails(order, action as? OrderAction)
    }

    /** Pull-to-refresh and the retry buttons load the pre-orders again. */
    fun onRefresh() {
        loadPreOrders(true, false)
    }

    /** Opens the date filter with the current selection. */
    fun onFilterClick() {
        viewState.setFilter(dateSelection)
    }

    /** The filter dialog's answer: the new selection applies to the loaded orders. */
    fun acceptFilter(selection: DateSelection) {
        dateSelection = selection
        applyFilters()
        // The map's pre-orders layer follows the same filter.
        EventBus.post(DateRangeChangeEvent(selection))
    }

    /** Opens the sort picker at the current sort order. */
    fun onChangeSortingClick() {
        viewState.updateItems(MediaCompatHelper.enabledFeatures().indexOf(filter), MediaCompatHelper.enabledFeatures().map { it.titleRes })
    }

    /** The tariff areas picked in the car type dialog; an empty pick keeps every area. */
    fun onFilterTariffsSelected(tariffIds: List<Int>) {
        selectedFilters = tariffIds.toSet()
        applyFilters()
    }

    fun onOrdersLoaded(orders: List<Order>) {
        val filter = this.filter
        // BY_PRICE is only kept while the cache flag is set; otherwise it switches to BY_TIME and
        // the stored setting is overwritten.
        if (filter == OrderFilter.BY_PRICE && !AndroidUtils.cachedFlag) {
            this.filter = OrderFilter.BY_TIME
            AppSettings.setInt(1, "PRE_ORDERS_LAST_FILTER")
        }
        isLoaded = true
        // The new list replaces the old one completely rather than merging with it.
        this.orders.clear()
        this.orders.addAll(orders)
        // Filtering runs through runOnView, so the lists change when the view side runs it.
        viewState.runOnView { applyFilters() }
    }

    override fun onDestroy() {
        periodicJob?.cancel()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Both subscriptions run in presenterScope, so they stop when the presenter is destroyed.
        EventBus.filterByTag(null)
            .onEach(
                CallbackDispatcher(
                    2, this, LorvoDexPresenter::class.java, "onEventReceived",
                    "onEventReceived(Lru/seltetia/android/pult/events/BaseEvent;)V", 4, 1
                ) as suspend (Any?) -> Unit
            )
            .launchIn(presenterScope)

        lorvoDexLoader.job
            .onEach(
                CallbackDispatcher(
                    2, this, LorvoDexPresenter::class.java, "onPreOrdersEventReceived",
                    "onPreOrdersEventReceived(Lru/seltetia/android/pult/work_data/pools/events/PoolPreEvent;)V", 4, 2
                ) as suspend (Any?) -> Unit
            )
            .launchIn(presenterScope)

        loadPreOrders(true, false)

        // This guard stops a second periodic launcher from starting if one is already active. The
        // first tick comes after 5 seconds, then one every period (30) seconds.
        if (PeriodicLaunchers.isInactive(periodicJob)) {
            periodicJob = PeriodicLaunchers.launchPeriodic(
                presenterScope,
                { _ ->
                    loadJob?.cancel()
                    // Periodic refreshes pass reload = false; only the first load on attach passes
                    // true.
                    loadPreOrders(false, false)
                },
                initialDelay = 5.seconds,
                period = period.seconds,
            )
        }

        // The button appears only when the setting is on and at least one layer exists.
        if (pultSettings.getSettingsOrDefault().featureOrdersPoolShowTypeAuto && LayerHelper.getLayers().isNotEmpty())
            viewState.showTypeAutoFilterButton()

        val list = pultSettings.getSettingsOrDefault().preOrders
        if (list.isNotEmpty()) {
            viewState.showPreOrders(list)
        }

    }
}
