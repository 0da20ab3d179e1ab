/*
 * Presents the auction order list through a Moxy view state. On first attach it registers with
 * InspectionStatus and ObserverSingleton as result and loading callback, then starts a load, and
 * onDestroy unregisters both. At most one load job runs at a time, held in loadJob. An
 * AUCTION_HASH result starts a reload only when the stored hash differs from
 * InspectionStatus.inspectionId. When loading ends while an order is being executed, hideLoading
 * closes the screen with an OK result.
 */
package ru.seltetia.android.pult.ui.screens.lorvodex.auction

import app.coroutine.DispatchedSuspendLambda
import app.coroutines.CoroutineLauncher
import app.di.AppComponentHolder
import app.driver.settings.InspectionResult
import app.driver.settings.InspectionStatus
import app.driver.settings.ResultCallback
import app.orders.ExecutingOrdersHelper
import app.orders.LoadingCallback
import app.orders.ObserverSingleton
import auctions.OrdersAuctionState
import app.orders3.OrdersAuctionView
import app.orders4.WorkRepository
import app.order3.Order as OrderInfo
import app.settings2.PresenterCoroutine
import app.util2.PeriodicLaunchers
import app.util2.launchPeriodic
import app.util.common.CommonUtils
import app.order3.Order
import app.maps.util.OrderStatus
import app.util4.AlertOrdersDialogs
import app.util4.IlsOrdersFeature
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@InjectViewState
class PoolAuctionOrdersPresenter : MvpPresenter<OrdersAuctionView>(), ResultCallback, LoadingCallback {
    val orders: MutableList<Order> = ArrayList()
    /**
     * openAcceptedOrder reads this list inside synchronized(loadedOrders), so the bounds check and
     * get in getOrNull happen together against one list state.
     */
    val loadedOrders: MutableList<Order?> = CommonUtils.newSyncList<Order?>()

    /**
     * hideLoading closes the screen only while this is ACTIVITY, the default.
     */
    var orderSource: OrdersAuctionState? = OrdersAuctionState.ACTIVITY
    var loadJob: Job? = null
    var refreshTimerJob: Job? = null
    /**
     * Compared with InspectionStatus.inspectionId in onResult, and an equal value means no reload.
     */
    var auctionHash: String? = null
    val repository: WorkRepository?
    val executingOrdersHelper: ExecutingOrdersHelper?

    init {
        val component = AppComponentHolder.getAppComponent()
        component.createRouteClient()
        // Both casts throw ClassCastException if a provider returns another type, so construction
        // fails rather than leaving a wrong object in the field.
        repository = component.analyticsProvider.get() as WorkRepository
        executingOrdersHelper = component.pricingProvider.get() as ExecutingOrdersHelper
    }

    override fun onResult(downloadRequest: InspectionResult) {
        if (downloadRequest == InspectionResult.AUCTION_HASH) {
            // For example, a stored hash "a" and an inspectionId "b" trigger loadOrders(true),
            // while the first load from onFirstViewAttach passes false.
            if (auctionHash != InspectionStatus.inspectionId) {
                loadOrders(true)
            }
        }
    }

    override fun showData(order: OrderInfo) {
    }

    fun loadOrders(fromOffer: Boolean) {
        // A job that is still active means a load is in flight, so this call returns without
        // queuing another; a null or finished job lets a new one start.
        if (loadJob != null && loadJob!!.isActive) return

        loadJob = CoroutineLauncher.launch(presenterScope, null, null, PresenterCoroutine(this, fromOffer, null, 8), 3)
    }

    fun startPeriodicRefresh() {
        // A new one-second periodic task starts only when no earlier timer is active, so repeated
        // calls do not stack timers.
        if (PeriodicLaunchers.isInactive(refreshTimerJob)) {
            val duration = 1.toDuration(DurationUnit.SECONDS)
            refreshTimerJob = presenterScope.launchPeriodic(
                DispatchedSuspendLambda(
                    this, null, 22
                ) as suspend (Long) -> Unit, duration
            )
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
        if (this.orderSource == OrdersAuctionState.ACTIVITY) {
            // This check runs on each hideLoading callback while the source is ACTIVITY.
            val orderId = executingOrdersHelper!!.currentOrderId
            // -1 means there is no order being executed
            if (orderId != -1L) {
                viewState!!.closeWithOkResult()
            }
        }
    }

    fun openAcceptedOrder(position: Int) {
        var order: Order?
        synchronized(loadedOrders) {
            // getOrNull gives null for a position outside the list, so a tap on a stale position
            // does nothing.
            order = loadedOrders.getOrNull(position)
        }
        if (order != null) {
            // Only ACCEPTED orders open the details view, and taps on orders in any other status
            // are ignored.
            if (order?.status == OrderStatus.ACCEPTED) {
                viewState!!.showAuctionDetails(order!!)
            }
        }
    }

    /** A tap on the order at [position] of the list; the same as [openAcceptedOrder]. */
    fun onOrderClick(position: Int) = openAcceptedOrder(position)

    /** Turns the auction orders window on or off, with no silent period. */
    fun setEnabled(enabled: Boolean) {
        AlertOrdersDialogs.setAlertOrdersDialogEnabled(IlsOrdersFeature.AUCTION_ORDERS, enabled, 0)
    }

    override fun onDestroy() {
        super<MvpPresenter>.onDestroy()
        // Unregistering from both sources stops onResult and hideLoading callbacks reaching a
        // destroyed presenter.
        InspectionStatus.unregister(this)
        ObserverSingleton.instance.unregister(this)
    }

    override fun onFirstViewAttach() {
        super<MvpPresenter>.onFirstViewAttach()
        // Registration happens before the first load, so callbacks raised during that load reach
        // this presenter.
        InspectionStatus.register(this)
        ObserverSingleton.instance.register(this)

        loadOrders(false)
    }
}
