/*
 * Sends the driver's rating requests on top of TcpRequestHandler, which provides httpClient and
 * requestWithDefaults. Each call starts from ApiResult.toRequest for its RequestType and then adds
 * its own parameters. Loads go over the HTTP client and are mapped by RatingResponseParser, while
 * sends go through requestWithDefaults. FetchRatingsLambda and SubmitRatingLambda call back into
 * this class for its parser and clients.
 */
package app.rating.service

import api.response.ScopedEventSource
import app.data.result.ExtendedStatusResult
import app.di.DriverInfo
import app.di.DriverUtils
import app.driver2.ResponseParser
import app.key.ApiResult
import app.logging.Logger2
import app.network2.NetworkClient2
import app.network2.applyTo
import app.orders4.TcpRequestHandler
import app.query.QueryBuilder
import app.result.ServiceResult
import app.servers.RequestType
import app.tcp2.TcpClient
import app.util.date.DateFormats
import crypto.NetworkCryptoManager
import java.util.Date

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
     * A single parser instance per service, which FetchRatingsLambda reads through client.parser.
     */
    val parser = RatingResponseParser()

    /** Loads the driver's detailed rating, as the rating manager's refresh asks for it. */
    suspend fun loadRating(): Any = FetchRatingsLambda(this, RatingType.DETAILED).run()

    /** Sends the driver's choice [ratingId] together with the driver's [league]. */
    suspend fun sendRating(ratingId: String, league: Int): ExtendedStatusResult {
        val request = ApiResult.toRequest(this, RequestType.SEND_RATING)
        // rating_id and league are added to the builder that toRequest returned; sendRatingKey
        // sends the same request without league.
        QueryBuilder.putString(request, "rating_id", ratingId)
        QueryBuilder.putInt(request, "league", league)
        return requestWithDefaults(RequestType.SEND_RATING, request)
    }

    /** Loads the driver's rating history records dated from [from] to [to]. */
    suspend fun loadHistory(from: Date, to: Date): ServiceResult {
        val request = ApiResult.toRequest(this, RequestType.PULT_GET_RATING_HISTORY)
        // Both bounds use the same date formatter and local time zone that parseRatingHistory uses
        // to read record dates.
        QueryBuilder.putString(request, "date_from", DateFormats.dateFormatter.formatDate(from, DriverUtils.getLocalTimeZone()))
        QueryBuilder.putString(request, "date_to", DateFormats.dateFormatter.formatDate(to, DriverUtils.getLocalTimeZone()))
        val call = httpClient.newUpload(ApiResult.toRequestMeta(RequestType.PULT_GET_RATING_HISTORY), request)
        // Unlike the sends, the reply is mapped by parseRatingHistory instead of
        // requestWithDefaults.
        return call.loadData().applyTo(RatingResponseParser::parseRatingHistory)
    }

    /** Sends the driver's choice [ratingId] alone, with no league. */
    suspend fun sendRatingKey(ratingId: String): ExtendedStatusResult {
        val request = ApiResult.toRequest(this, RequestType.SEND_RATING)
        QueryBuilder.putString(request, "rating_id", ratingId)
        return requestWithDefaults(RequestType.SEND_RATING, request)
    }
}
