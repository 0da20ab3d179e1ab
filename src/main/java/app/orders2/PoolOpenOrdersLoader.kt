/*
 * Loads the open pool orders, serving them from memory for 15 seconds after a load and letting
 * concurrent callers share one running network request. A network load fills driver ratings,
 * replaces loadedOrders under the mutex, passes the orders to the distances helper and then emits
 * a PoolOrdersLoadedEvent on eventFlow. onDistancesUpdated copies each order's distance and rating
 * into loadedOrders, then refills driver ratings under the mutex. Bus events tagged
 * "PoolOpenLoader" mark a stored order as chosen or set its chosen index, and the changed order is
 * posted again as an OrderUpdateEvent.
 */
package app.orders2

import app.coroutines.DispatcherContexts
import app.distances.OrderDistancesHelper
import app.distances.OrderDistancesListener
import app.driverrating.DriverRatingManager
import app.logging.Logger
import app.model.result.OrderListResult
import app.order2.OrdersRepository
import app.order3.Order
import app.util.common.CommonUtils
import events.EventBus
import events.MainResponseEvent
import events.OrderEvent
import events.OrderUpdateEvent
import events.PoolOrderViewEvent
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.CancellationException
import poolresults.PoolLoadError
import poolresults.PoolLoadResult
import poolresults.PoolLoadSuccess
import ru.seltetia.android.pult.work_data.pools.events.PoolOpenEvent
import ru.seltetia.android.pult.work_data.pools.events.PoolOrdersLoadedEvent

class PoolOpenOrdersLoader(
    val ordersRepository: OrdersRepository,
    private val ratingHelper: DriverRatingManager,
    val orderDistancesHelper: OrderDistancesHelper,
) : OrderDistancesListener {

    /**
     * The running or most recent network load. A new one starts only when this one is not active,
     * so callers arriving during a load await the same result.
     */
    private var ordersJob: Deferred<OrderListResult>? = null
    /**
     * Uncaught failures of coroutines started here are only logged.
     */
    val scope = CoroutineScope(
        DispatcherContexts.of(Dispatchers.IO) + CoroutineExceptionHandler { _, throwable ->
            Logger.log(TAG, throwable.toString())
        }
    )
    val mutex = Mutex()

    /** A [PoolOrdersLoadedEvent] after every load from the server, an OrdersRefreshingState when a refresh starts. */
    val eventFlow = MutableSharedFlow<PoolOpenEvent>()

    /**
     * -1 means never loaded, so the first call's time difference is far above the timeout and goes
     * to the network.
     */
    internal var lastLoadTime: Long = -1
    val loadedOrders: MutableList<Order> = CommonUtils.newSyncList()

    init {
        orderDistancesHelper.register(this)

        EventBus.filterByTag("PoolOpenLoader").onEach(::onEventReceived).launchIn(scope)
    }

    suspend fun loadOrders(): OrderListResult {
        val currentTime: Long = System.currentTimeMillis()

        // A recent load is served from memory instead of the network
        if (abs(currentTime - lastLoadTime) < CACHE_TIMEOUT_MS) {
            Logger.log(TAG, "OPEN from cache")
            return snapshotOrders()
        }

        if (ordersJob?.isActive != true) {
            Logger.log(TAG, "OPEN from network")
            ordersJob = scope.async {
                val orderListResult = ordersRepository.getOpenOrders()

                lastLoadTime = System.currentTimeMillis()
                val orders = orderListResult.orders.filterIsInstance<Order>()
                onOrdersUpdated(orders)
                orderListResult
            }
        }

        // If the shared load fails, every caller awaiting it receives the same exception.
        return ordersJob!!.await()
    }

    /**
     * Loads as loadOrders does, but a failure is returned as PoolLoadError instead of being
     * thrown. Cancellation is still thrown.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun load(): PoolLoadResult {
        return try {
            PoolLoadSuccess(loadOrders().orders as List<Order>)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled caller is not reported as a
            // PoolLoadError.
            throw e
        } catch (e: Throwable) {
            Logger.log(TAG, e.toString())
            PoolLoadError(e)
        }
    }

    /**
     * Every stored order with a matching id is updated, but only the last match is posted. Other
     * event types, or no match, post nothing.
     */
    internal fun onEventReceived(event: OrderEvent) {
        scope.launch {
            var order: Order? = null

            when (event) {
                is MainResponseEvent -> {
                    synchronized(loadedOrders) {
                        for (loadedOrder in loadedOrders) {
                            if (loadedOrder.orderId == event.timestamp) {
                                loadedOrder.hasChosen = true
                                order = loadedOrder
                            }
                        }
                    }
                }
                is PoolOrderViewEvent -> {
                    synchronized(loadedOrders) {
                        for (loadedOrder in loadedOrders) {
                            if (loadedOrder.orderId == event.orderId) {
                                loadedOrder.chosenIndex = event.position
                                order = loadedOrder
                            }
                        }
                    }
                }
            }

            order?.apply {
                EventBus.post(OrderUpdateEvent(this, "PoolOpenLoader"))
            }
        }
    }

    /**
     * The mutex keeps this replacement from interleaving with the rating refill started by
     * onDistancesUpdated.
     */
    private suspend fun onOrdersUpdated(orders: List<Order>) {
        mutex.withLock {
            lastLoadTime = CommonUtils.now().millis
            for (order in orders) {
                ratingHelper.fillDriverRating(order)
            }
            loadedOrders.clear()
            loadedOrders.addAll(orders)
            orderDistancesHelper.updateOrders(orders)
        }
        // Emitted after the lock is released, because the emit suspends until subscribers take the
        // event and would otherwise hold the mutex.
        eventFlow.emit(PoolOrdersLoadedEvent(orders))
    }

    /**
     * The copy is made under the list's lock, so callers get a list that later loads do not
     * change. The distances helper receives the orders again, as it does after a network load.
     */
    fun snapshotOrders(): OrderListResult {
        val orders: List<Order> = synchronized(loadedOrders) {
            loadedOrders.toList()
        }
        orderDistancesHelper.updateOrders(orders)
        return OrderListResult(orders)
    }

    override fun onDistancesUpdated() {
        val distances = orderDistancesHelper.distances
        // An empty distances map leaves the orders untouched. Orders whose id has no entry keep
        // their old score and rating.
        if (distances.isNotEmpty()) {
            synchronized(loadedOrders) {
                for (loadedOrder in loadedOrders) {
                    val distance = distances[loadedOrder.orderId]
                    if (distance != null) {
                        loadedOrder.score = distance.distance.toFloat()
                        loadedOrder.rating = distance.rating
                    }
                }
            }
            scope.launch {
                mutex.withLock {
                    for (order in loadedOrders) {
                        ratingHelper.fillDriverRating(order)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "PoolOpenOrdersLoader"
        private val CACHE_TIMEOUT_MS: Long = TimeUnit.SECONDS.toMillis(15)
    }
}
