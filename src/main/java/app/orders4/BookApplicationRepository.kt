package app.orders4

import api.response.ScopedEventSource
import app.di.DriverInfo
import app.driver2.ResponseParser
import app.key.ApiResult
import app.logging.Logger2
import app.network2.NetworkClient2
import app.query.QueryBuilder
import app.servers.RequestType
import app.tcp2.TcpClient
import crypto.NetworkCryptoManager

/**
 * The repository of the driver's booking applications: the book application and the order for tomorrow, with their requests built by [toRequest].
 */
class BookApplicationRepository(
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

    fun toRequest(type: RequestType): QueryBuilder = ApiResult.toRequest(this, type)
}
