package app.orders4

import app.data.result.ExtendedStatusResult
import app.di.DriverInfo
import app.key.ApiResult
import app.query.QueryBuilder
import app.servers.RequestType
import app.driver2.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import app.tcp2.TcpClient
import api.response.ScopedEventSource
import crypto.NetworkCryptoManager

/**
 * Takes the same arguments as the other server repositories and passes them to TcpRequestHandler
 * unchanged and in the same order.
 */
class FuelCardsRepository(
    tcpClientWrapper: TcpClient,
    httpClient: NetworkClient2,
    events: ScopedEventSource,
    networkCrypto: NetworkCryptoManager,
    mapper: ResponseParser,
    repositoryArgumentsProvider: DriverInfo,
    logger: Logger2,
): TcpRequestHandler(
    tcpClientWrapper,
    httpClient,
    events,
    networkCrypto,
    mapper,
    repositoryArgumentsProvider,
    logger) {

    /** A query of [type] carrying the driver's identity and last known location. */
    fun createQuery(type: RequestType): QueryBuilder = ApiResult.toRequest(this, type)

    /** Sends [query], built by [createQuery] with the driver's location, as a [type] request. */
    suspend fun performGeolocatedRequestAsync(type: RequestType, query: QueryBuilder): ExtendedStatusResult =
        requestWithDefaults(type, query)
}
