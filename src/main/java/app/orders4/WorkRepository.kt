package app.orders4

import api.response.ScopedEventSource
import app.data.result.ExtendedStatusResult
import app.di.DriverInfo
import app.driver2.ResponseParser
import app.key.ApiResult
import app.logging.Logger2
import app.network2.NetworkClient2
import app.query.QueryBuilder
import app.servers.RequestType
import app.tcp2.TcpClient
import crypto.NetworkCryptoManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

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

    fun toRequest(type: RequestType): QueryBuilder = ApiResult.toRequest(this, type)

    fun createQuery(type: RequestType): QueryBuilder = toRequest(type)

    suspend fun requestOrders(): ExtendedStatusResult {
        val type = RequestType.PULT_GET_ORDERS
        return requestWithDefaults(type, toRequest(type))
    }

}
