package app.orders4

import crypto.NetworkCryptoManager
import app.di.DriverInfo
import app.di.DriverUtils
import api.response.ScopedEventSource
import app.network2.NetworkClient2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import app.logging.Logger2
import app.driver2.HistoryParser
import app.driver2.ResponseParser
import tasks.CancelAwareRunner
import app.tcp2.TcpClient
import app.coroutines3.OfferGroups
import app.key.ApiResult
import app.model3.OperationBase
import app.servers.RequestType
import app.util.date.DateFormats
import base.PultApiResponse
import java.util.Date

class BalanceService(
    tcpClientWrapper: TcpClient,
    httpClient: NetworkClient2,
    events: ScopedEventSource,
    networkCrypto: NetworkCryptoManager,
    mapper: ResponseParser,
    repositoryArgumentsProvider: DriverInfo,
    logger: Logger2,
    private val bridge: DriverUtils,
    private val balanceMapper: HistoryParser,
) : TcpRequestHandler(
    tcpClientWrapper,
    httpClient,
    events,
    networkCrypto,
    mapper,
    repositoryArgumentsProvider,
    logger,
) {
    private var balanceJob: Deferred<Any?>? = null

    /** The scope the shared balance job runs in: the repository's own dispatcher holder. */
    private val scope: CoroutineScope
        get() = dispatchers

    // Starts a new balance request only when none is still running.
    private fun getBalance(forceRefresh: Boolean) {
        // A null job and a finished job both pass, so a completed result is never reused.
        if (balanceJob?.isActive != true) {
            balanceJob = scope.async(block = CancelAwareRunner(this, forceRefresh, null, 10))
        }
    }

    suspend fun runBalanceJob(
        forceRefresh: Boolean,
    ): Any? {
        getBalance(forceRefresh)
        // Callers arriving while a job is active share it, and their forceRefresh is ignored;
        // getBalance has just set the job, so !! holds.
        return balanceJob!!.await()
    }

    /**
     * The driver's balance operations from [from] to [to] (BALANCE_DETAILING, with the same
     * "dat_from" / "dat_to_2" bounds as the other detailing requests): every operation, and the
     * order operations grouped per order. Null when the server gives no answer to read.
     */
    suspend fun offersFlow(from: Date, to: Date): OfferGroups? {
        val type = RequestType.BALANCE_DETAILING
        val query = ApiResult.toRequest(this, type)
        query.putString("dat_from", DateFormats.server.formatDate(from, null))
        query.putString("dat_to_2", DateFormats.server.formatDate(to, null))
        val result = requestWithDefaults(type, query)
        val json = (result as Any as? PultApiResponse)?.json
        if (!result.isOk || json == null) {
            return null
        }
        val parsed = balanceMapper.parseOrders(result.errorCode ?: 0, json, result.fromCache ?: false)
        return OfferGroups(
            parsed.allData.filterIsInstance<OperationBase>(),
            parsed.groupedData.filterIsInstance<OperationBase>()
        )
    }
}
