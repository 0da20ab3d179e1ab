package app.orders4

import app.api.response.TariffsResponse
import app.di.DriverInfo
import app.cache.CacheKeys
import app.cache2.CacheReadLambda
import app.driver2.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import app.places.SearchResponseParser
import app.servers.RequestType
import app.tcp2.TcpClient
import api.response.ScopedEventSource
import crypto.NetworkCryptoManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import org.json.JSONObject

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
}
