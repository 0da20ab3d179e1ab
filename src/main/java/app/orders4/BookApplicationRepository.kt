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
import time.TimeOfDay
import java.util.Calendar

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

    /** Loads the driver's book application (GET_BOOK_APPLICATION). */
    suspend fun getOrder(): ExtendedStatusResult = GetOrderLambda(this, 0).invoke()

    /**
     * Saves the book application: the date, the accuracy in [minutes], the radius in [priority],
     * the optional time window and the point.
     */
    suspend fun setBookApplication(
        date: Calendar,
        minutes: Int,
        priority: Int,
        from: TimeOfDay?,
        to: TimeOfDay?,
        lon: Double,
        lat: Double,
    ): ExtendedStatusResult = SetBookApplicationLambda(this, date, minutes, priority, from, to, lon, lat).invoke()

    /** Turns the book application off: every field is sent unset (-1, 0 or "0.0"). */
    suspend fun setBookApplication(): ExtendedStatusResult {
        val type = RequestType.SET_BOOK_APPLICATION
        val query = toRequest(type)
        query.putInt("b_date", -1)
        query.putInt("b_time", -1)
        query.putInt("b_acc", 0)
        query.putInt("b_rad", 0)
        query.putInt("db_from", -1)
        query.putInt("db_to", -1)
        query.putString("b_x", "0.0")
        query.putString("b_y", "0.0")
        return request(type, query)
    }
}
