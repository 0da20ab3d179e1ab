package app.order2

import android.location.Location
import app.coroutines.CoroutineLauncher
import app.di.DriverInfo
import app.di.DriverUtils
import app.dispatch.DispatcherHolder
import app.fare.OrderResponseParser
import app.util.date.DateFormats
import app.key.ApiResult
import app.network2.NetworkClient2
import app.order3.OrderType
import app.query.QueryBuilder
import app.servers.RequestType
import java.util.Calendar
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
    }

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
        for (type in types) { bits = bits or (1L shl type.bit) }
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
}
