/*
 * Holds the orders being executed in a synchronized list and hands out snapshots of it, a current
 * order and a state flow of the list. loadOrders throttles loads by lastLoadTime and lets
 * concurrent callers share one running Deferred, and reloadOrders fires it without waiting.
 * updateOrder swaps one order into the list under its lock, then republishes the flow and, when
 * the ids match, the current order. collectChanges compares a fresh list against previous versions
 * keyed by id and appends RouteChanges per order. The current order counts as active only while
 * its id equals currentOrderId.
 */
package app.orders

import app.driverrating.DriverRatingManager
import app.order2.OrdersRepository
import app.order3.Change
import app.model.result.OrdersLoadResult
import app.order3.Order
import app.order3.OrderType
import app.order3.RouteChanges
import app.util.common.CommonUtils
import app.logging.log
import java.util.Collections
import java.util.HashMap
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps the orders being executed, tracks the current order and records
 * which fields of an order changed between two loads.
 */
class ExecutingOrdersHelper(
    val ordersRepository: OrdersRepository,
    private val ratingHelper: DriverRatingManager
) {

    /**
     * Set by refreshCurrentOrder and updateOrder, always to a list detached from loadedOrders.
     */
    val ordersFlow: MutableStateFlow<List<Order>> = MutableStateFlow(emptyList())

    /**
     * Uncaught exceptions in coroutines launched here go to an empty handler and are not rethrown.
     */
    val scope = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    val ioScope = MainScope()
    /**
     * Read and replaced only inside synchronized(this) in loadOrders. A new task starts only when
     * this is null or no longer active.
     */
    var loadJob: Deferred<*>? = null

    /**
     * -1 means not loaded yet. The elapsed time is then about the current epoch millis, far above
     * the one-minute window, so the next loadOrders runs.
     */
    var lastLoadTime = -1L
    var pendingReload = false

    /**
     * Copying or iterating this list needs a lock on the list itself, which every access here
     * takes.
     */
    private val loadedOrders = CommonUtils.newSyncList<Order>()

    /** The live loaded list for the load tasks, which lock on it as this class does. */
    val loaded_orders: MutableList<Order>
        get() = loadedOrders
    /**
     * These JvmName overrides keep the generated accessors from clashing with the explicit
     * setCurrentOrder(Order?) and getCurrentOrderId() methods below.
     */
    @set:JvmName("setCurrentOrderValue")
    var currentOrder: Order? = null
    @get:JvmName("getCurrentOrderIdValue")
    var currentOrderId: Long = -1
    /**
     * Maps an order id to its history of RouteChanges. collectChanges replaces each list with a
     * new one rather than mutating it.
     */
    val orderChanges = Collections.synchronizedMap(HashMap<Long, List<RouteChanges>>())

    /**
     * Clearing the current order also queues a listener notification. Setting lastLoadTime back to
     * -1 makes the next loadOrders run even without a barrier. orderChanges and ordersFlow are
     * left as they are.
     */
    fun reset() {
        setCurrentOrder(null)
        synchronized(loadedOrders) {
            loadedOrders.clear()
        }
        lastLoadTime = -1L
        ioScope.launch { ratingHelper.reset() }
    }

    fun getCurrentOrderId(): Long {
        return currentOrderId
    }

    /**
     * Yields null when the ids disagree, e.g. currentOrder has id 5 while currentOrderId is still
     * -1.
     */
    fun getActiveOrder(): Order? {
        return if (hasCurrentOrder()) currentOrder else null
    }

    fun currentOrder(): Order? = getActiveOrder()

    /**
     * Searches a fresh snapshot, so each call copies the whole list. The first order with the id
     * wins.
     */
    fun findOrder(orderId: Long): Order? {
        return orders.find { it.orderId == orderId }
    }

    /** A snapshot of the loaded orders. */
    val orders: List<Order>
        get() = synchronized(loadedOrders) { loadedOrders.toList() }

    /** A copy of the loaded orders, as [orders] gives. */
    fun copyLoadedOrders(): List<Order> = orders


    fun hasCurrentOrder(): Boolean {
        val order = currentOrder
        return order != null && order.orderId == currentOrderId
    }

    /**
     * The cast throws if the task returns a non-null value that is not an Order.
     */
    suspend fun loadOrderById(orderId: Long): Order? = withContext(scope.coroutineContext) {
        OrderRefreshTask(0, this@ExecutingOrdersHelper, orderId).run() as Order?
    }



    /** Loads the orders unless they were loaded less than a minute ago; a running load is reused. */
    suspend fun loadOrders(barrier: Boolean, savePartialChanges: Boolean): Any? {
        // abs also treats a lastLoadTime in the future as recent. For example, 30 000 ms or −30
        // 000 ms elapsed both skip, while barrier=true always proceeds.
        val elapsed = System.currentTimeMillis() - lastLoadTime
        if (!barrier && abs(elapsed) < 60_000L) {
            log("ExecutingOrdersHelper", "loadOrders skip")
            return OrdersLoadResult.SKIPPED
        }
        // The lock stops two callers from each starting a task. A caller that arrives during a
        // load awaits the same Deferred, and a failure of that task is rethrown to every waiter.
        val job = synchronized(this) {
            if (loadJob == null || loadJob?.isActive != true) {
                log("ExecutingOrdersHelper", "loadOrders")
                loadJob = ioScope.async { OrdersLoadTask(0, this@ExecutingOrdersHelper, false).run(this) }
            }
            loadJob!!
        }
        return job.await()
    }

    /**
     * Records the changed fields of accepted or booked orders whose priority differs from the
     * previous version. Unless [ordersChanged] is set, changes of orders no longer present are dropped.
     */
    fun collectChanges(newOrders: Map<Long, Order?>, loaded: List<Order>, ordersChanged: Boolean) {
        // Collects the id of every executing order, changed or not. The pruning at the end keeps
        // history only for these ids.
        val changedOrders = mutableSetOf<Long>()
        for (order in loaded) {
            // An order counts as executing if its status is accepted or its original type is BOOK
            // (compared by identity).
            val isExecuting = order.status.isAccepted || order.originalType === OrderType.BOOK
            if (isExecuting) {
                changedOrders.add(order.orderId)
                // The map holds the earlier version of each order. A missing or null entry means
                // nothing is compared for that order.
                val oldOrder = newOrders[order.orderId]
                // Fields are compared only when the priority moved, and PRIORITY itself is never
                // recorded. For example, priority 1→2 with a new note yields [NOTE].
                if (oldOrder != null && oldOrder.priority != order.priority) {
                    val changedField = arrayListOf<Change>()
                    for (field in Change.values()) {
                        val hasChanged = when (field) {
                            Change.PRIORITY -> false
                            Change.TIME -> oldOrder.date != order.date || oldOrder.hasFlag() != order.hasFlag()
                            Change.OPTIONS -> oldOrder.optionIds != order.optionIds
                            Change.PAYMENT -> oldOrder.paymentTypeFirst != order.paymentTypeFirst || oldOrder.cost != order.cost
                            Change.BONUS -> oldOrder.paymentTypeSecond != order.paymentTypeSecond || oldOrder.bonus != order.bonus
                            Change.PARKING_SUM -> oldOrder.parkingSum != order.parkingSum
                            Change.NOTE -> oldOrder.note != order.note
                            Change.ADDRESSES -> oldOrder.addresses != order.addresses
                            Change.INT_CITY -> oldOrder.maxFare != order.maxFare || oldOrder.roundTrip != order.roundTrip || oldOrder.minFare != order.minFare
                            Change.STATION_TO -> oldOrder.route?.stationTo != order.route?.stationTo
                            Change.FT -> oldOrder.route?.ft != order.route?.ft
                            Change.PLACE -> oldOrder.route?.place != order.route?.place
                            Change.FLATNUMBER -> oldOrder.route?.flatnumber != order.route?.flatnumber
                            Change.CODE -> oldOrder.route?.code != order.route?.code
                            Change.BUILDING -> oldOrder.route?.building != order.route?.building
                            Change.CITY -> oldOrder.route?.city != order.route?.city
                            Change.FT_NAME -> oldOrder.route?.ftName != order.route?.ftName
                            Change.FLAT -> oldOrder.route?.flat != order.route?.flat
                            Change.PORCH -> oldOrder.route?.porch != order.route?.porch
                            Change.STREET -> oldOrder.route?.street != order.route?.street
                            Change.HOUSE -> oldOrder.route?.house != order.route?.house
                            Change.STATION_FROM -> oldOrder.route?.minutes != order.route?.minutes
                            Change.COUNTRY -> oldOrder.route?.country != order.route?.country
                            Change.COMMENT -> oldOrder.route?.comment != order.route?.comment
                            Change.TO_ENTRANCES -> oldOrder.route?.toEntrances != order.route?.toEntrances
                            Change.RING -> oldOrder.route?.ring != order.route?.ring
                            Change.CONFIRMATION -> oldOrder.route?.confirmation != order.route?.confirmation
                            Change.FORM -> oldOrder.route?.form != order.route?.form
                        }
                        if (hasChanged) {
                            changedField.add(field)
                        }
                    }
                    // A priority change with no other field difference adds no entry.
                    if (changedField.isNotEmpty()) {
                        val changes = RouteChanges(System.currentTimeMillis(), changedField)
                        // The read, append and write happen under one lock so that concurrent
                        // collectors cannot lose an entry.
                        synchronized(orderChanges) {
                            val list = orderChanges[order.orderId]
                            val newChanges = if (list != null) list + changes else listOf(changes)
                            orderChanges[order.orderId] = newChanges
                        }
                    }
                }
            }
        }
        // Without ordersChanged, history for ids not executing in loaded is dropped. If
        // orderChanges has 7 and 9 and only 7 is executing, 9 is removed. Removing through the
        // keys view iterates the map, hence the lock.
        if (!ordersChanged) {
            synchronized(orderChanges) {
                orderChanges.keys.removeAll { !changedOrders.contains(it) }
            }
        }
    }

    /**
     * anyway becomes the barrier, so true bypasses the one-minute throttle. The load result is
     * discarded.
     */
    fun reloadOrders(anyway: Boolean = false, savePartialChanges: Boolean = false) {
        log("ExecutingOrdersHelper", "reloadOrders anyway=$anyway")
        scope.launch { loadOrders(anyway, savePartialChanges) }
    }

    /**
     * If no loaded order has currentOrderId, the current order becomes null. Otherwise a copy of
     * the order is stored, and the flow then gets a fresh snapshot.
     */
    fun refreshCurrentOrder() {
        val order = orders.find { it.orderId == currentOrderId }
        setCurrentOrder(order?.copy())
        ioScope.launch { ordersFlow.value = orders }
    }

    /**
     * currentOrderId is not touched, so the order is active only if its id already matches.
     * Listener notification is queued as a coroutine on ioScope rather than run inline.
     */
    fun setCurrentOrder(order: Order?) {
        currentOrder = order

        if (order == null) log("ExecutingOrdersHelper", "set NULL")
        else log("ExecutingOrdersHelper", "set $order")
        ioScope.launch(block = ListenerNotifyLambda(this, 0))

    }


    fun updateOrder(order: Order) {
        // The list and the current order receive this copy, not the caller's instance.
        val copy = order.copy()
        // The list is copied, edited and swapped in under the lock. An order with
        // no matching id leaves the list unchanged.
        val orders = synchronized(loadedOrders) {
            val orders = ArrayList(loadedOrders)
            val index = orders.indices.firstOrNull { kIdx ->
                copy.orderId == orders[kIdx].orderId
            } ?: -1

            if (index != -1) {
                orders[index] = copy
            }

            // Refilling in place keeps the same list object that loaded_orders exposes to the load
            // tasks.
            loadedOrders.clear()
            loadedOrders.addAll(orders)
            orders
        }

        val currentOrder = currentOrder
        // Both launches below set ordersFlow. They run on different scopes, so either value may be
        // set last.
        if (currentOrder != null && currentOrder.orderId == copy.orderId) {
            setCurrentOrder(copy)
            ioScope.launch { ordersFlow.value = this@ExecutingOrdersHelper.orders }
        }
        scope.launch { ordersFlow.value = orders }
    }
}
