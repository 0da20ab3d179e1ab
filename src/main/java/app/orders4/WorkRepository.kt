package app.orders4

import api.response.ScopedEventSource
import app.data.result.ExtendedStatusResult
import app.di.DriverInfo
import app.dispatch.DispatcherHolder
import app.driver2.ApiResponseParser2
import app.driver2.ResponseParser
import app.key.ApiResult
import app.logging.Logger2
import app.network2.NetworkClient2
import app.parking.data.ParkingZone
import app.query.QueryBuilder
import app.servers.RequestType
import app.status.DriverStatus
import app.tcp2.TcpClient
import base.PultApiResponse
import crypto.NetworkCryptoManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import id.LocationEvent
import responses.DriversResponse

/**
 * The repository of the driver's work: the order list and the one-off order requests of
 * [OrderActionRequest], sent through the shared TCP / HTTP request handling.
 */
class WorkRepository(
    tcpClientWrapper: TcpClient,
    httpClient: NetworkClient2,
    events: ScopedEventSource,
    networkCrypto: NetworkCryptoManager,
    mapper: ResponseParser,
    repositoryArgumentsProvider: DriverInfo,
    logger: Logger2,
) : TcpRequestHandler(
    tcpClientWrapper = tcpClientWrapper,
    httpClient = httpClient,
    events = events,
    networkCrypto = networkCrypto,
    mapper = mapper,
    repositoryArgumentsProvider = repositoryArgumentsProvider,
    logger = logger,
) {

    /** Scope the repository's requests run in, apart from the screens that start them. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val driverInfo: DriverInfo = repositoryArgumentsProvider

    val responseParser: ResponseParser
        get() = mapper

    val parser: ResponseParser
        get() = mapper

    val apiClient: NetworkClient2
        get() = httpClient

    val callFactory: NetworkClient2
        get() = httpClient

    /** The dispatchers the repository's callers switch to for its blocking work. */
    val dispatcherProvider: DispatcherHolder
        get() = DispatcherHolder(scope.coroutineContext)

    fun toRequest(type: RequestType): QueryBuilder = ApiResult.toRequest(this, type)

    fun createQuery(type: RequestType): QueryBuilder = toRequest(type)

    suspend fun requestOrders(): ExtendedStatusResult {
        val type = RequestType.PULT_GET_ORDERS
        return requestWithDefaults(type, toRequest(type))
    }

    /** The minimal-fare zones of the last successful [refresh]; empty before one. */
    @Volatile
    private var minimalkas: List<ParkingZone> = emptyList()

    /** Asks the server for the minimal-fare zones again; a failed answer keeps the last ones. */
    suspend fun refresh() {
        val type = RequestType.MINIMALKAS
        val result = requestWithDefaults(type, toRequest(type), timeout = 7000L)
        val json = (result as Any as? PultApiResponse)?.json
        if (result.isOk && json != null) {
            minimalkas = ApiResponseParser2.parseMinimalKas(json)
        }
    }

    /** The minimal-fare zones, asking the server first when none were loaded yet. */
    suspend fun getItems(): List<ParkingZone> {
        if (minimalkas.isEmpty()) {
            refresh()
        }
        return minimalkas
    }

    /**
     * Asks the server for the hexagon data of the coefficients and orders layers
     * (LOAD_COEFFICIENTS); the answer's JSON, or null when the request failed.
     */
    suspend fun loadCoefficients(): org.json.JSONObject? {
        val type = RequestType.LOAD_COEFFICIENTS
        val result = requestWithDefaults(type, toRequest(type))
        val json = (result as Any as? PultApiResponse)?.json
        return if (result.isOk && json != null) json else null
    }

    /**
     * Loads the drivers on the map (GET_DRIVERS); a non-empty [filter] limits them to those car
     * types, sent as "driver_filter", comma-separated.
     */
    suspend fun loadDrivers(filter: Set<Int>): DriversResponse {
        val type = RequestType.GET_DRIVERS
        val query = toRequest(type)
        if (filter.isNotEmpty()) {
            query.putString("driver_filter", filter.joinToString(","))
        }
        val result = requestWithDefaults(type, query)
        return DriversResponse.parse(result.status, result.error, (result as Any as? PultApiResponse)?.json)
    }

    /** The drivers on the map, every car type, emitted once per collection when the load succeeds. */
    fun getDrivers(): Flow<List<LocationEvent>> = flow {
        val response = loadDrivers(emptySet())
        if (response.isSuccess()) {
            emit(response.data)
        }
    }

    /**
     * Asks the server to move the driver to [status] (CHANGE_STATUS, "status" the status's server
     * code; its body is C6.l_2 kind 29); the result tells whether the server took the change.
     */
    suspend fun changeDriverStatus(status: DriverStatus): ExtendedStatusResult =
        (C6.l_2(this, status, null, 29) as suspend (Any?) -> Any?)(null) as ExtendedStatusResult

    /**
     * Tells the server that the confirmation window of the order known by [timestamp] has closed
     * (ON_SCREEN_FINISHED, "timestamp").
     */
    suspend fun onScreenFinished(timestamp: Long): ExtendedStatusResult {
        val type = RequestType.ON_SCREEN_FINISHED
        val query = toRequest(type)
        query.putLong("timestamp", timestamp)
        return requestWithDefaults(type, query)
    }

    /**
     * Closes [orderId] with [status]: [amount] goes as "up_v", and [adjustToBlocked] tells the
     * server whether the price may be adjusted to the sum blocked on the card (see
     * [CloseOrderRequest]).
     */
    suspend fun sendCloseOrder(orderId: Long, status: Int, amount: Int, adjustToBlocked: Boolean): ExtendedStatusResult =
        checkNotNull(CloseOrderRequest(this, orderId, status, amount, adjustToBlocked).execute())
}
