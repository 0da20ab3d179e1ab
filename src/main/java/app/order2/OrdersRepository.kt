package app.order2

import android.location.Location
import app.coroutines.CoroutineLauncher
import app.data.result.ResultWrapper
import app.di.DriverInfo
import app.di.DriverUtils
import app.dispatch.DispatcherHolder
import app.fare.OrderResponseParser
import app.util.date.DateFormats
import app.key.ApiResult
import app.model.result.OrderListResult
import app.network2.NetworkClient2
import app.order3.Order
import app.order3.OrderType
import app.orders.OrderListResponse
import app.query.QueryBuilder
import app.servers.RequestType
import java.util.Calendar
import response.parse.TimerRequestCoroutine
import response.parse.TimerResponseParser
import app.data.result.StatusResult
import app.network2.applyTo as transformWith
import order.state.LifecycleEvent
import time.DateFormatter

/**
 * Repository for order-related API operations.
 */
class OrdersRepository(
    repositoryArgumentsProvider: DriverInfo,
    val bridge: DriverUtils,
    val httpClient: NetworkClient2
) : ApiResult(repositoryArgumentsProvider) {

    val orderConverter = OrderResponseParser(bridge)

    /** The order the server last confirmed to this driver; -1 once its confirm message came. */
    @Volatile
    var confirmingOrderId: Long = -1L

    companion object {
        // Runs the load on the dispatcher held in repository.extra, which must be a
        // DispatcherHolder or the cast throws.
        suspend fun loadOrders(
            repository: OrdersRepository,
            types: Array<app.order3.OrderType>,
            fromDate: Calendar? = null,
            toDate: Calendar? = null,
            lastKnownOrderId: Long? = null,
        ) = CoroutineLauncher.withDispatcher((repository.extra as DispatcherHolder).dispatcher) {
            loadOrdersBlock(repository, types, fromDate, toDate, lastKnownOrderId)
        }

        /**
         * Sends one orders request for [types] and parses the answer. The common request fields,
         * the current location among them, come from ApiResult.toRequest.
         */
        suspend fun loadOrdersBlock(
            repository: OrdersRepository,
            types: Array<app.order3.OrderType>,
            fromDate: Calendar?,
            toDate: Calendar?,
            lastKnownOrderId: Long?,
        ): OrderListResponse {
            val request = repository.buildOrdersRequest(types, fromDate, toDate, lastKnownOrderId, null)
            val response = repository.httpClient
                .newUpload(ApiResult.toRequestMeta(RequestType.PULT_GET_ORDERS), request)
                .loadData()
            return repository.orderConverter.parseResponse4(response)
        }
    }

    /** Loads the orders of [types], optionally limited to a date range or to orders newer than [lastKnownOrderId]. */
    suspend fun loadOrders(
        types: Array<app.order3.OrderType>,
        fromDate: Calendar? = null,
        toDate: Calendar? = null,
        lastKnownOrderId: Long? = null,
    ): OrderListResponse = loadOrders(this, types, fromDate, toDate, lastKnownOrderId)

    /**
     * The open pool: the city orders free for any driver to take. A failed load throws, so the
     * pool keeps the list it had and loads again on the next call.
     */
    suspend fun getOpenOrders(): OrderListResult {
        val result = loadOrders(arrayOf(app.order3.OrderType.CITY))
        if (!result.isOk) {
            throw IllegalStateException("Open orders were not loaded: ${result.status}")
        }
        return OrderListResult(result.orders)
    }

    /**
     * Loads the one order [orderId]: the orders request with type 64 and the order's id. Null
     * when the load fails or the answer does not hold that order.
     */
    suspend fun getOrder(orderId: Long): Order? {
        val request = ApiResult.toRequest(this, RequestType.PULT_GET_ORDERS)
        QueryBuilder.putLong(request, "order_id", orderId)
        QueryBuilder.putLong(request, "type", 64L)
        val response = httpClient
            .newUpload(ApiResult.toRequestMeta(RequestType.PULT_GET_ORDERS), request)
            .loadData()
        val result = orderConverter.parseResponse4(response)
        return if (result.isOk) result.orders.firstOrNull { it.orderId == orderId } else null
    }

    /**
     * Loads the one order [orderId] again, the request tried up to [retries] times; the answer's
     * order is null when the load fails or does not hold that order.
     */
    suspend fun loadOrderIfShouldRefresh(orderId: Long, retries: Int): ResultWrapper =
        TimerRequestCoroutine(this, orderId, retries, 1).execute() as ResultWrapper

    fun buildOrdersRequest(
        types: Array<app.order3.OrderType>,
        fromDate: Calendar?,
        toDate: Calendar?,
        lastKnownOrderId: Long?,
        currentLocation: Location?,
    ): QueryBuilder {
        val request = ApiResult.toRequest(this, RequestType.PULT_GET_ORDERS)
        var bits = 0L
        // Each type sets its own bit. Bits 0 and 3 give 1 or 8 = 9, duplicates change nothing, and
        // empty types give 0. Kotlin uses only the low 6 bits of a Long shift count, so bit 64
        // would land on bit 0.
        for (type in types) { bits = bits or (1L shl type.code) }
        QueryBuilder.putLong(request, "type", bits)

        // Each date bound is formatted in the local time zone and left out when null.
        fromDate?.let {
            QueryBuilder.putString(
                request, "date_from",
                DateFormatter.formatCalendar(
                    DateFormats.dateFormatter, it,
                    DriverUtils.getLocalTimeZone(),
                )
            )
        }
        toDate?.let {
            QueryBuilder.putString(
                request, "date_to",
                DateFormatter.formatCalendar(
                    DateFormats.dateFormatter, it,
                    DriverUtils.getLocalTimeZone(),
                )
            )
        }
        // Sent only when a newest known order id is given.
        lastKnownOrderId?.let { QueryBuilder.putLong(request, "newest_order_id", it) }
        // The location is added only when one is available.
        currentLocation?.let { putLocation(request, it) }

        return request
    }

    /**
     * Starts the timer of the order [orderId]: the timer state request with the RUNNING state, its
     * answer read by the timer parser.
     */
    suspend fun startOrderTimer(orderId: Long): StatusResult {
        val type = RequestType.GRUZ_ORDER_TIMER_SET_STATE
        val query = ApiResult.toRequest(this, type)
        QueryBuilder.putLong(query, "order_id", orderId)
        QueryBuilder.putInt(query, "state", LifecycleEvent.RUNNING.code)
        return httpClient.newUpload(ApiResult.toRequestMeta(type), query)
            .loadData()
            .transformWith(TimerResponseParser()::parseResponse3)
    }
}
