package app.orders4

import app.api.response.AcceptedPackResponse
import app.api.response.CodeResponse
import app.api.response.SimpleResponse
import app.api.response.TariffsResponse
import app.data.result.ExtendedStatusResult
import app.di.DriverInfo
import app.key.ApiResult
import app.maps.util.PaymentType
import id.TrackPoint
import app.cache.CacheKeys
import app.cache2.CacheReadLambda
import app.driver2.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import app.places.SearchResponseParser
import app.servers.RequestType
import app.tcp2.TcpClient
import base.PultApiResponse
import api.response.ScopedEventSource
import crypto.NetworkCryptoManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import org.json.JSONObject
import response.parse.TimerRequestCoroutine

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

    /** The scope the tariff requests run in. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Asks the server for the B2 tariffs of [tariffId] with no versions known, so both lists come
     * back whole and the answer lands in the tariff cache; then reads that cache entry. Null when
     * nothing is cached.
     */
    suspend fun getTariffs(tariffId: Int): TariffsResponse? {
        TariffSyncTask().syncTariffs(this, tariffId, 0, 0)
        val key = CacheKeys.createDetails(RequestType.QUANETRO_GET_B2_TARIFFS, tariffId)
        val entry = withContext(Dispatchers.IO) { CacheReadLambda(0, key).run() } ?: return null
        return mapper.parseB2tResponse(tariffId, entry.data as JSONObject, false)
    }

    /** Sends the quanetro's check of the order (price, distance, points not yet sent); see [UploadCoordinatesJob]. */
    suspend fun postQuanetroCheck(totalSum: Int, totalDist: Long, orderId: Long, upVersion: Int, mDist: Boolean, coordinates: List<TrackPoint>): ExtendedStatusResult {
        val answer = UploadCoordinatesJob(this, totalSum, totalDist, orderId, upVersion, mDist, coordinates)()
        val json = (answer as? PultApiResponse)?.json
        return if (answer.isOk() && json != null) quanetroMapper.parseCheck(json) else answer
    }

    /** Closes the quanetro order on the server; see [CloseOrderJob]. */
    suspend fun processPayment(status: Int, orderId: Long, upVersion: Int, meterTariff: PaymentType, autoB: Int, o23: Boolean): ExtendedStatusResult {
        val answer = CloseOrderJob(this, status, orderId, upVersion, meterTariff, autoB, o23)()
        return if (answer.isOk()) SimpleResponse(answer.fromCache, answer.errorCode) else answer
    }

    /**
     * Asks the server for the quanetro state of [orderId] kept so far (the last kind of
     * response.parse.TimerRequestCoroutine); an answered state is read as a RouteResponse.
     */
    suspend fun restoreOrderState(orderId: Long, upVersion: Int): ExtendedStatusResult {
        val answer = TimerRequestCoroutine(this, orderId, upVersion, 2).execute() as ExtendedStatusResult
        val json = (answer as? PultApiResponse)?.json
        return if (answer.isOk() && json != null) quanetroMapper.parseRestoreState(json) else answer
    }

    /**
     * Sends one pack of track points of [orderId] under [packId], tried up to [maxAttempts] times; see [LocationSendTask].
     * An OK answer names the pack the server took ("crds_id").
     */
    suspend fun sendLocationPack(points: List<TrackPoint>, orderId: Long, packId: String, maxAttempts: Int): Any? {
        val answer = LocationSendTask(this, ArrayList(points), orderId, packId, maxAttempts).sendLocations() as ExtendedStatusResult
        val json = (answer as? PultApiResponse)?.json
        return if (answer.isOk() && json != null) AcceptedPackResponse(answer.errorCode, answer.fromCache, json.optString("crds_id")) else answer
    }

    /**
     * Pays for the ticket of [orderId]: the amount and bonus, both payment types, the extra, the
     * status the screen was opened with, and whether the ticket is sent. An OK answer carrying a
     * "code" asks for more: the sum still due ("amount").
     */
    suspend fun createTicket(orderId: Long, amount: Int, bonus: Int, paymentType: PaymentType, additionalPaymentType: PaymentType, extra: Int, statusId: Int?, sendTicket: Boolean): ExtendedStatusResult {
        val query = ApiResult.toRequest(this, RequestType.CREATE_TICKET)
        query.putLong("ID_ORDER", orderId)
        query.putInt("amount", amount)
        query.putInt("bonus", bonus)
        query.putInt("payment_type", paymentType.code)
        query.putInt("additional_payment_type", additionalPaymentType.code)
        query.putInt("extra", extra)
        if (statusId != null) {
            query.putInt("status_id", statusId)
        }
        query.putInt("send_ticket", if (sendTicket) 1 else 0)
        val answer = requestWithDefaults(RequestType.CREATE_TICKET, query)
        val json = (answer as? PultApiResponse)?.json
        return if (answer.isOk() && json != null && json.has("code")) CodeResponse(answer.errorCode, answer.fromCache, json.optInt("code"), json.optInt("amount")) else answer
    }
}
