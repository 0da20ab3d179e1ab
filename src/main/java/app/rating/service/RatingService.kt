package app.rating.service

import api.response.ScopedEventSource
import app.di.DriverInfo
import app.driver2.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import app.orders4.TcpRequestHandler
import app.tcp2.TcpClient
import crypto.NetworkCryptoManager

/**
 * Сервис запросов рейтинга.
 */
class RatingService(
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
    /**
     * One parser per service. FetchRatingsLambda hands it to ResponseMapper through client.parser.
     */
    val parser = RatingResponseParser()

    /** Loads the driver's detailed rating, as the rating manager's refresh asks for it. */
    suspend fun loadRating(): Any = FetchRatingsLambda(this, RatingType.DETAILED).run()
}
