/*
 * Drives a screen that lists orders passed in by an intent and lets the driver pick one.
 * readIntent sorts the orders, preselects one and draws the list, or closes the screen when no
 * orders came. onFirstViewAttach registers for distance updates, collects bus events and starts a
 * one-second periodic job. onDistancesUpdated then writes distance and travel time into the shown
 * orders and redraws them, while each bus event goes to an IlsOrdersUpdater. The analytics event
 * is logged only if readIntent set fromIlsOffer before the first view attach.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.analytics.AnalyticsEvent
import android.content.Intent
import app.di.AppComponentHolder
import app.distances.OrderDistancesHelper
import app.distances.OrderDistancesListener
import app.coroutines3.IlsOrdersUpdater
import events.BaseEvent
import events.EventBus
import kotlinx.coroutines.launch
import app.util2.launchPeriodic
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.order3.Order
import app.picker.ItemComparator
import app.orders2.OrdersPoolLoader
import app.coroutine.DispatchedSuspendLambda
import app.shift.ShiftHelper
import app.driver.track.FraudDetector
import app.util.AppUtils
import app.mvp.view.ILSOrdersView
import app.orders4.WorkRepository
import app.util4.OrderAction

@InjectViewState
class ILSOrdersPresenter : MvpPresenter<ILSOrdersView>(), OrderDistancesListener {
    /**
     * Each dependency comes from a provider of the app component and is cast with as, so a
     * provider of another type throws ClassCastException when the presenter is built.
     */
    val shiftHelper = AppComponentHolder.appComponent.estimateProvider.get() as ShiftHelper
    val workRepository = AppComponentHolder.appComponent.analyticsProvider.get() as WorkRepository
    val apiErrorUtils = AppComponentHolder.appComponent.createRouteClient()
    val ordersPoolLoader = AppComponentHolder.appComponent.balanceProvider.get() as OrdersPoolLoader
    val orderDistancesHelper = AppComponentHolder.appComponent.notifierProvider.get() as OrderDistancesHelper
    val fraudDetector = AppComponentHolder.appComponent.weatherProvider.get() as FraudDetector
    /**
     * The one-second periodic job started by onFirstViewAttach; onDestroy cancels it.
     */
    var ordersJob: Job? = null

    /** The running take-order request; while it is active the screen is not closed. */
    var takeOrderJob: Job? = null

    /** The running open-shift check of the open-shift dialog; at most one runs at a time. */
    var rejectJob: Job? = null

    var eventsJob: Job? = null

    /**
     * -1 means no order is selected; readIntent and onOrderClick set it and hand it to
     * hideOrderDetails.
     */
    var selectedOrderId: Long = -1L

    var eventsJob2: Job? = null

    /**
     * Set from the intent extra by readIntent; onFirstViewAttach logs the notification analytics
     * event when it is true.
     */
    var fromIlsOffer: Boolean = false

    /**
     * The shown list, a sorted copy of the intent's orders; onDistancesUpdated changes its items
     * in place.
     */
    val orders = ArrayList<Order>()
    var refreshIntervalSeconds: Int = 60

    /**
     * An empty distance map changes and redraws nothing. For each order found in the map, for
     * example 3.2 km and 7 minutes, score becomes 3.2f and rating becomes 7; orders missing from
     * the map keep their old values.
     */
    override fun onDistancesUpdated() {
        val travelDistances = this.orderDistancesHelper.getDistances()
        if (!travelDistances.isEmpty()) {
            orders.forEach { order ->
                val travelDistance = travelDistances.get(order.orderId)
                if (travelDistance != null) {
                    val distance = travelDistance.distanceKm.toFloat()
                    val duration = travelDistance.etaMinutes
                    order.score = distance
                    order.rating = duration
                }
            }
            viewState.showOrderList(orders)
        }
    }

    /**
     * A missing or empty EXTRA_ORDERS list closes the screen; otherwise the list is replaced, not
     * merged.
     */
    fun readIntent(intent: Intent) {
        fromIlsOffer = intent.getBooleanExtra("EXTRA_FROM_ILS_OFFER", false)
        val orderList = intent.getParcelableArrayListExtra<Order>("EXTRA_ORDERS")
        if (orderList != null && !orderList.isEmpty()) {
            refreshIntervalSeconds = 60
            // sortedWith returns a new list, so the preselection below is searched in the unsorted
            // intent list while the check runs against this sorted copy.
            val orders = orderList.sortedWith(ItemComparator(8))
            this.orders.clear()
            this.orders.addAll(orders)
            // The first order with petFriendly set becomes the selection; if there is none, the
            // selection is -1.
            val order = orderList.firstOrNull { it ->
                it.petFriendly
            }
            selectedOrderId = order?.orderId ?: -1
            if (selectedOrderId != -1L) {
                // The preselected order must be present in the shown list
                if (this.orders.isEmpty() || this.orders.none { selectedOrderId == it.orderId }) {
                    selectedOrderId = -1L
                }
            }
            // The selection, -1 when there is none, is passed on before the list is drawn.
            viewState.hideOrderDetails(selectedOrderId)
            viewState.showOrderList(this.orders)
            return
        }
        viewState.close()
    }

    /**
     * A tapped card selects its order, which the take button then takes; an action button of a
     * card opens that order with its action.
     */
    fun onOrderClick(order: Order, action: Any?) {
        // An action opens the order without changing the current selection.
        if (action is OrderAction) {
            viewState.showOrderItem(order, action)
            return
        }
        selectedOrderId = order.orderId
        viewState.hideOrderDetails(selectedOrderId)
    }

    /** An event of the bus: an order the ILS loader updated replaces the shown one. */
    fun onEventReceived(event: BaseEvent) {
        // Each event starts its own coroutine in presenterScope, so the updates end when that
        // scope does.
        presenterScope.launch { IlsOrdersUpdater(this@ILSOrdersPresenter, event).update() }
    }

    /**
     * Removing the callback stops the helper from calling back into this destroyed presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        orderDistancesHelper.removeCallback(this)
        ordersJob?.cancel()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        orderDistancesHelper.addCallback(this)
        // Every event the bus emits for the null tag reaches onEventReceived, for as long as
        // presenterScope lives.
        EventBus.filterByTag(null).onEach(
            this::onEventReceived
        ).launchIn(presenterScope)
        // The guard keeps a second periodic job from starting while one is still active.
        val job = ordersJob
        if (job == null || !job.isActive) {
            // Ticks once a second while the presenter is alive
            ordersJob = presenterScope.launchPeriodic(
                DispatchedSuspendLambda(this, null, 13) as suspend (Long) -> Unit,
                1.toDuration(DurationUnit.SECONDS),
                1.toDuration(DurationUnit.SECONDS)
            )
        }
        if (fromIlsOffer) {
            AppUtils.logAnalyticsEvent(AnalyticsEvent.ILS_OFFER_NOTIF_PRESSED)
        }
    }
}
