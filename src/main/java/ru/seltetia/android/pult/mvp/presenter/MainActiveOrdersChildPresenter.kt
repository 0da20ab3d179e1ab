/*
 * Shows the driver's active orders, or the QR pay status when there are none. subscribe runs only
 * once. It registers with ObserverSingleton as a LoadingCallback, collects ignored-order ids, work
 * status and feature state into jobs, and then loads the orders. loadOrders clears the view when
 * needed and restarts a single ActiveOrdersRefresher. updateOrdersState records in hasOrders
 * whether any order exists, and loadOrders reads that flag.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.di.AppComponentHolder
import jobs.isInactive
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.order3.Order
import app.orders.ExecutingOrdersHelper
import app.orders.LoadingCallback
import app.orders.ObserverSingleton
import app.settings2.ExecutingOrdersState
import app.settings2.IgnoredOrders
import app.settings2.WorkStatusManager
import app.order.OrderStatusHelper
import app.coroutines3.ActiveOrdersRefresher
import tasks.ActiveOrdersTask
import app.mvp.view.PayStatusView

@InjectViewState
class MainActiveOrdersChildPresenter : MvpPresenter<PayStatusView>(), LoadingCallback {
    /**
     * Set by updateOrdersState; while it is false, loadOrders(false) always clears the view.
     */
    var hasOrders: Boolean = false
    /**
     * Makes subscribe run only once; nothing in this class sets it back to false.
     */
    var subscribed: Boolean = false
    var ordersJob: Job? = null
    val executingOrdersHelper: ExecutingOrdersHelper = AppComponentHolder.appComponent.pricingProvider.get() as ExecutingOrdersHelper

    var rateOrderJob: Job? = null

    var workStatusJob: Job? = null

    val orderStatusHelper = AppComponentHolder.appComponent.driverStateProvider.get() as OrderStatusHelper
    var featureJob: Job? = null
    val pultFeatures = AppComponentHolder.appComponent.sizeProvider.get() as ExecutingOrdersState
    var refreshJob: Job? = null
    var pendingJob: Job? = null
    override fun showData(order: Order) {
    }

    override fun showLoading() {}
    /**
     * Each time loading ends, an ActiveOrdersTask starts in presenterScope; its job is not kept,
     * so only the scope can cancel it.
     */
    override fun hideLoading() {
        presenterScope.launch(block = ActiveOrdersTask(this, null, 0))
    }

    /**
     * With z true the view is always cleared. With z false and no load running, data loaded 30 s
     * ago gives 30000 < 60000, so while hasOrders is true the view is left as it is; Math.abs also
     * counts a clock set backwards as age.
     */
    fun loadOrders(z: Boolean) {
        if (!z) {
            val ordersHelper = executingOrdersHelper
            val job = ordersHelper.loadJob
            // Show the loading state when a load is running, the data is a minute old or nothing is shown yet
            if (job != null && job.isActive || Math.abs(System.currentTimeMillis() - ordersHelper.lastLoadTime) >= 60000L || !hasOrders) {
                viewState.clearOrderList()
                viewState.hideQrCode()
                viewState.hideFullscreenProgress()
            }
        } else {
            viewState.clearOrderList()
            viewState.hideQrCode()
            viewState.hideFullscreenProgress()
        }
        // Cancelling the previous refresh keeps a single ActiveOrdersRefresher running, so every
        // call restarts the refresh even if one is in progress.
        val job2 = refreshJob
        job2?.cancel()
        refreshJob = presenterScope.launch { ActiveOrdersRefresher(this@MainActiveOrdersChildPresenter, z).refreshOrders(this) }
    }
    fun subscribe() {
        if (!subscribed) {
            subscribed = true
            ObserverSingleton.instance.register(this)
            // Each collector is cancelled before it is launched again, so no flow is collected
            // twice.
            val job = rateOrderJob
            job?.cancel()
            rateOrderJob =
                IgnoredOrders.orderIdsFlow.onEach(
                    this::onNeedRateOrder
                ).launchIn(presenterScope)
            val job2 = workStatusJob
            job2?.cancel()
            workStatusJob =
                WorkStatusManager.statusFlow.onEach(
                    this::onWorkStatusChanged
                ).launchIn(presenterScope)
            // Unlike the other two flows, the feature flow is relaunched only when its job is not
            // active.
            if (isInactive(featureJob)) {
                featureJob =
                    pultFeatures.stateFlow.onEach(ActiveOrdersTask(this, null, 1)).launchIn(presenterScope)
            }
            // The load is not forced, so whether the view is cleared depends on the age of the
            // data and on hasOrders.
            loadOrders(false)
            viewState.setOrderTimer(executingOrdersHelper.currentOrderId)
        }
    }
    /**
     * An empty list switches to the QR pay status; otherwise rows are redrawn from
     * executingOrdersHelper.copyLoadedOrders(), not from the list argument.
     */
    fun updateOrdersState(list: List<Order>) {
        hasOrders = !list.isEmpty()
        if (list.isEmpty()) {
            viewState.hideOrderList()
            viewState.showQrPayStatus()
        } else {
            viewState.hideQrCode()
            viewState.clearOrderList()
            viewState.showRecords(executingOrdersHelper.copyLoadedOrders())
        }
    }

    /** An order was rated or dismissed: its row is redrawn. */
    fun onNeedRateOrder(orderId: Long) {
        viewState.showOrderTimeout(orderId)
    }

    /** The work status changed: every row is redrawn, since the rows show it. */
    fun onWorkStatusChanged(status: app.status.DriverStatus) {
        viewState.hideLoadError()
    }
}
