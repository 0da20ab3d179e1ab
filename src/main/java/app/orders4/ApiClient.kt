package app.orders4

import app.di.DriverInfo
import app.driver2.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import app.tcp2.TcpClient
import api.response.ScopedEventSource
import crypto.NetworkCryptoManager
import java.util.concurrent.TimeUnit

internal class ApiClient(
    tcpClientWrapper: TcpClient,
    httpClient: NetworkClient2,
    events: ScopedEventSource,
    networkCrypto: NetworkCryptoManager,
    mapper: ResponseParser,
    repositoryArgumentsProvider: DriverInfo,
    logger: Logger2
) : TcpRequestHandler(
    tcpClientWrapper,
    httpClient,
    events,
    networkCrypto,
    mapper,
    repositoryArgumentsProvider,
    logger
) {
    val networkCrypto2: NetworkCryptoManager = networkCrypto

    companion object {
        @JvmField
        val DEFAULT_FLAGS = 0
        private val TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30)
    }
}
