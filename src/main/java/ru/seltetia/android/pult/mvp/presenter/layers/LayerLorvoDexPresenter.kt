/*
 * Keeps a list of orders for a view and renders it again whenever the loaded orders or the date
 * filter change. On first view attach it takes the loader from the app component and subscribes,
 * in presenterScope, to the event bus and to the loader's updates. A completed load replaces
 * allItems, and a date range event replaces filter. Both then call renderItems, which rebuilds
 * filteredItems and pushes it to the view state. A session status event starts a refresh
 * coroutine, cancelling any refresh still running.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import app.di.AppComponentHolder
import app.model.DateSelection
import app.orders2.LorvoDexLoader
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.view.orders.HotOrdersView2
import app.helpers.ActivityHelper
import app.order3.Order
import app.chat2.OrderActionCoroutine
import events.EventBus
import app.utils.AppUtils
import moxy.InjectViewState
import moxy.presenterScope
import events.BaseEvent
import ru.seltetia.android.pult.events.DateRangeChangeEvent
import ru.seltetia.android.pult.events.PingEvent
import ru.seltetia.android.pult.events.UserSessionStatusEvent
import ru.seltetia.android.pult.ui.fragment.layers.BaseLayerPresenter
import app.model.result.StopOrdersResult as OrdersLoadIsDone
import app.model.result.StopState as PoolPreEvent

@InjectViewState
class LayerLorvoDexPresenter : BaseLayerPresenter<HotOrdersView2>() {
    val logTag = "LayerPreOrdersPresenter"

    /**
     * Set in onFirstViewAttach, so reading it before the first view attaches throws.
     */
    lateinit var lorvoDexLoader: LorvoDexLoader

    /**
     * Every order from the latest completed load, with nulls dropped; items are held as Any and
     * cast to Order when filtered.
     */
    val allItems = arrayListOf<Any>()
    /**
     * The subset of allItems that passes applyFilter; it is cleared and refilled on each render.
     */
    val filteredItems = arrayListOf<Any>()

    var loadJob: Job? = null
    /**
     * The running refresh coroutine, if any; launchRefresh cancels it before starting another, and
     * onDestroy cancels it.
     */
    var refreshJob: Job? = null

    var filter: DateSelection = ActivityHelper.defaultDateSelection()
    /**
     * False until the first renderItems, which forces the zoom flag on exactly once.
     */
    var firstRenderDone = false

    override fun onFirstViewAttach() {
        val appComponent = AppComponentHolder.getAppComponent()
        lorvoDexLoader = appComponent.lorvoDexLoader.get()

        AppUtils.log(logTag, "onFirstViewAttach")

        // Collects from filterByTag(null) in presenterScope, so collection ends when the
        // presenter's scope is cancelled.
        EventBus
            .filterByTag(null)
            .onEach(::onEventReceived)
            .launchIn(presenterScope)

        lorvoDexLoader
            .updates
            .onEach(::onPreOrdersEventReceived)
            .launchIn(presenterScope)
    }

    override fun onDestroy() {
        AppUtils.log(logTag, "onDestroy")
        AppUtils.log(logTag, "onFragmentInvisible")
        loadJob?.cancel(null)
        refreshJob?.cancel(null)
    }

    fun onEventReceived(event: BaseEvent?) {
        when (event) {
            is UserSessionStatusEvent -> {
                launchRefresh()
            }
            is PingEvent -> {
                // This branch reacts only to date range changes that are also PingEvents; other
                // pings are ignored.
                if (event is DateRangeChangeEvent) {
                    filter = event.value
                    renderItems()
                }
            }
        }
    }

    /**
     * Only the OrdersLoadIsDone state is handled; other loader states leave the items and the view
     * unchanged.
     */
    private fun onPreOrdersEventReceived(event: PoolPreEvent) {
        when (event) {
            is OrdersLoadIsDone -> {
                allItems.clear()
                // Replaces the list rather than appending to it, so each completed load is treated
                // as the full set of orders.
                allItems.addAll(event.orders.filterNotNull())
                renderItems()
            }
        }
    }

    fun launchRefresh() {
        refreshJob?.cancel(null)
        // The new coroutine passes itself and this presenter to OrderActionCoroutine and runs it.
        refreshJob = presenterScope.launch {
            OrderActionCoroutine(2, 0L, null, this, this@LayerLorvoDexPresenter).invokeSuspend()
        }
    }

    fun applyFilter() {
        // Only the upper bound of the range is used: an order is kept if its date is at or before
        // poolRange.to, so orders earlier than the range also pass.
        val poolRange = ActivityHelper.timeRange(filter, filter.value, false)
        filteredItems.clear()
        filteredItems.addAll(allItems
            .filter {
                // Every item must be an Order; the cast throws otherwise.
                it as Order
                val isInTimeframe = it.date.timeInMillis <= poolRange.to.timeInMillis
                // Urgent orders are dropped only while filter.hideUrgent is set; for example
                // hideUrgent true and urgent true gives false, and hideUrgent false passes every
                // order.
                val isPassedDistance = !filter.hideUrgent || !it.urgent
                return@filter isInTimeframe && isPassedDistance
            }
        )
    }

    fun renderItems() {
        applyFilter()

        // The second argument is true on the first render and whenever the filter sets
        // autoZoom, and false otherwise.
        viewState.setOrdersLoaded(filteredItems.map { it as Order }, !firstRenderDone || filter.autoZoom)
        firstRenderDone = true
    }
}
