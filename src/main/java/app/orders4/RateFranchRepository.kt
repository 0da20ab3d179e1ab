package app.orders4

import api.response.ScopedEventSource
import app.di.DriverInfo
import app.driver2.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import app.tcp2.TcpClient
import crypto.NetworkCryptoManager

/** Requests of the franchise rating: its questions and the driver's answers. */
class RateFranchRepository internal constructor(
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

    /** Loads the rating questions (RATE_FRANCH_GET_QUESTIONS), answered from the cache if kept. */
    suspend fun loadFranchises() = RateFranchCommandJob(this, 0)()
}
