/*
 * Keeps the open-order pool for one screen. On first attach it starts collecting four flows in
 * presenterScope and then launches a load, and updateOrders turns the loaded orders into what the
 * view shows. Loaded orders sit in a synchronized list; updateOrders copies the ones matching
 * selectedFilters into filteredOrders, sorts them by sortOrder, and either shows them or one of
 * two empty-pool messages. The sort order comes from a stored setting read once in init, and the
 * loader and settings fetched there must be non-null by onFirstViewAttach, which dereferences both
 * with !!.
 */
package ru.seltetia.android.pult.ui.screens.lorvodex.open

import app.util4.ErrorMessageMapper
import app.callback.OrdersSortOrder
import app.callback.PoolOpenView
import app.callback.CallbackDispatcher as StatusHandler
import app.coroutine.PultSettings
import app.coroutines.CoroutineCollector
import app.di.AppComponentHolder
import app.status.DriverStatus
import flow.FlowLauncher
import app.coroutines3.PresenterActionReference as EventHandler
import app.order3.Order
import app.util4.OrderAction
import app.orders2.PoolOpenOrdersLoader
import app.picker.ItemComparator
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.coroutines4.PresenterCoroutine
import app.util.common.CommonUtils
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import events.EventBus
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

@InjectViewState
class PoolOpenPresenter : MvpPresenter<PoolOpenView>() {
    val apiErrorUtils: ErrorMessageMapper = AppComponentHolder.getAppComponent().getApiErrorUtils()
    val ordersLoader: PoolOpenOrdersLoader?
    val pultSettings: PultSettings?

    var loadJob: Job? = null
    /**
     * Iterated under its own lock in updateOrders, so the copy there does not race with changes
     * made through the synchronized wrapper.
     */
    val loadedOrders: MutableList<Order> = CommonUtils.newSyncList()
    /**
     * Cleared and rebuilt on every updateOrders call, then passed to showOrderItems.
     */
    val filteredOrders = ArrayList<Order>()
    var job: Job? = null
    /**
     * Tariff area ids; an empty set means no filtering, so every loaded order passes.
     */
    var selectedFilters: Set<Int> = emptySet()
    var sortOrder: OrdersSortOrder

    /** The tariff areas the pool is filtered by; the same set as [selectedFilters]. */
    var filterTariffIds: Set<Int>
        get() = selectedFilters
        set(value) {
            selectedFilters = value
        }

    /** The loop that reloads the pool while the screen is shown. */
    var periodicJob: Job? = null

    init {
        // The stored value is an enum position: the default 0 gives the first entry, and an
        // out-of-range value such as 7 falls back to BY_TIME.
        val lastFilter = AppSettings.getInt("OPEN_ORDERS_LAST_FILTER", 0)
        this.sortOrder =
            OrdersSortOrder.entries.getOrNull(lastFilter) ?: OrdersSortOrder.BY_TIME

        val appComponent = AppComponentHolder.getAppComponent()
        val shiftHelper = appComponent.estimateProvider.get()
        // Both casts accept null, so a missing value fails only later, at the !! in
        // onFirstViewAttach or updateOrders.
        this.ordersLoader = appComponent.surgeProvider.get() as PoolOpenOrdersLoader?

        this.pultSettings = appComponent.cryptoProvider.get() as PultSettings?
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val filter = EventBus.filterByTag(null)
        // Each collector pairs a flow with a handler built from this presenter and a method name,
        // and is launched in presenterScope, so all four stop together with the presenter.
        FlowLauncher.collectIn(
            CoroutineCollector(
                filter,
                EventHandler(
                    2, this, PoolOpenPresenter::class.java, "onEventReceived",
                    "onEventReceived(Lru/seltetia/android/pult/events/BaseEvent;)V", 4, 27
                ),
                5
            ),
            presenterScope
        )
        FlowLauncher.collectIn(
            CoroutineCollector(
                ordersLoader!!.eventFlow,
                EventHandler(
                    2, this, PoolOpenPresenter::class.java, "onOpenOrdersEventReceived",
                    "onOpenOrdersEventReceived(Lru/seltetia/android/pult/work_data/pools/events/PoolOpenEvent;)V",
                    4, 28
                ),
                5
            ),
            presenterScope
        )
        FlowLauncher.collectIn(
            CoroutineCollector(
                pultSettings!!.events,
                EventHandler(
                    2, this, PoolOpenPresenter::class.java, "onPultSettingsChanged",
                    "onPultSettingsChanged(J)V", 4, 29
                ),
                5
            ), presenterScope
        )
        FlowLauncher.collectIn(
            CoroutineCollector(
                WorkStatusManager.statusFlow,
                StatusHandler(
                    2, this, PoolOpenPresenter::class.java, "onWorkStatusChanged",
                    "onWorkStatusChanged(Ltgf/pult/network/constants/WorkStatuses;)V", 4, 0
                ),
                5
            ), presenterScope
        )
        // The first load starts only after all four collectors are in place.
        loadOpenOrders()
    }

    fun loadOpenOrders() {
        // A load is launched only when none has run yet or the last one is no longer active, so
        // calls made while a load runs are ignored.
        if (this.loadJob == null || !this.loadJob!!.isActive) {
            this.loadJob = CoroutineLauncher.launch(
                presenterScope,
                null,
                null,
                PresenterCoroutine(this, 12),
                3
            )
        }
    }

    /** A tapped order opens in the order viewer; an action button of its card passes that action. */
    fun onOrderClick(order: Order, action: Any?) {
        viewState.showDialog(order, action as? OrderAction)
    }

    fun updateOrders() {
        this.filteredOrders.clear()
        // For example, with filters {3} and orders in areas 3, 5 and 3, the two area-3 orders are
        // kept in their loaded order.
        synchronized(this.loadedOrders) {
            val filtered = ArrayList<Order>()
            for (order in this.loadedOrders) {
                if (selectedFilters.isEmpty() || selectedFilters.contains(order.tariffAreaId)) {
                    filtered.add(order)
                }
            }
            this.filteredOrders.addAll(filtered)
        }
        if (!this.filteredOrders.isEmpty()) {
            // Sort order is chosen by its position in the enum
            when (this.sortOrder.ordinal) {
                // Lists of one item skip sorting; the number given to ItemComparator picks the
                // ordering used for each sort order.
                0 -> if (this.filteredOrders.size > 1) {
                    filteredOrders.sortWith(ItemComparator(21))
                }

                1 -> if (this.filteredOrders.size > 1) {
                    filteredOrders.sortWith(ItemComparator(22))
                }

                2 -> if (this.filteredOrders.size > 1) {
                    filteredOrders.sortWith(ItemComparator(23))
                }

                else -> {
                    throw NoWhenBranchMatchedException()
                }
            }

            // All three view calls run, in this order, before the non-empty path returns.
            this.viewState.showMessageBoxTwo()
            this.viewState.showHotOrders()
            this.viewState.showOrderItems(this.filteredOrders)
            return
        }
        // With an empty result, only a closed shift combined with the
        // apOpenDisabledWithClosedShift setting gets showSimpleMessage; every other case gets
        // showWarningMessage.
        if (WorkStatusManager.getStatus() == DriverStatus.SHIFT_CLOSED) {
            val settings = this.pultSettings!!.settingsOrDefault
            if (settings!!.apOpenDisabledWithClosedShift) {
                this.viewState.showSimpleMessage()
            } else {
                this.viewState.showWarningMessage()
            }
        } else {
            this.viewState.showWarningMessage()
        }
        // Reached in both empty cases, after the message has been chosen.
        this.viewState.showOrdersList()
    }
}
