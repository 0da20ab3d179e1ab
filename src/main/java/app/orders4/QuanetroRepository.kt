package app.orders4

import app.di.DriverInfo
import app.driver2.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import app.places.SearchResponseParser
import app.tcp2.TcpClient
import api.response.ScopedEventSource
import crypto.NetworkCryptoManager

/**
 * Adds only quanetroMapper. Every other argument goes to TcpRequestHandler unchanged and in the same
 * order.
 */
class QuanetroRepository(
    tcpClientWrapper: TcpClient,
    httpClient: NetworkClient2,
    events: ScopedEventSource,
    networkCrypto: NetworkCryptoManager,
    mapper: ResponseParser,
    repositoryArgumentsProvider: DriverInfo,
    logger: Logger2,
    private val quanetroMapper: SearchResponseParser
): TcpRequestHandler(
    tcpClientWrapper,
    httpClient,
    events,
    networkCrypto,
    mapper,
    repositoryArgumentsProvider,
    logger) {

}
