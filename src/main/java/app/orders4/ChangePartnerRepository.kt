package app.orders4

import api.response.ScopedEventSource
import app.api.response.KeyedResultsResponse
import app.data.result.ExtendedStatusResult
import base.PultApiResponse
import app.di.DriverInfo
import app.driver2.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import app.tcp2.TcpClient
import crypto.NetworkCryptoManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

/**
 * The repository for changing the driver's partner (franchise): searching partners and sending the choice.
 */
class ChangePartnerRepository(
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

    /** The partners (id to name) of each successful [loadPartners], for the screen to show. */
    val partnerSharedFlow = MutableSharedFlow<Map<String, *>>(replay = 1)

    /** Fetches the current franchise state; its partners are emitted on [partnerSharedFlow]. */
    suspend fun loadPartners() {
        val result = withContext(dispatchers.io) { FranchiseCommandLambda(1, this@ChangePartnerRepository).run() }
        if (result is KeyedResultsResponse && result.isOk()) {
            partnerSharedFlow.emit(result.results)
        }
    }

    /**
     * A partners answer (the franchise state or a search) as a [KeyedResultsResponse]: its "results"
     * object, partner id to name (none gives an empty list). A failed answer is returned as it is.
     */
    fun parsePartners(result: ExtendedStatusResult): ExtendedStatusResult {
        val json = (result as Any as? PultApiResponse)?.json
        if (!result.isOk() || json == null) return result
        val partners = HashMap<String, String?>()
        json.optJSONObject("results")?.let { results -> results.keys().forEach { partners[it] = results.optString(it) } }
        return KeyedResultsResponse(result.errorCode, result.fromCache, partners)
    }
}
