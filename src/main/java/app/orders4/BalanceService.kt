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
import app.api.response.GroupedDataResponse
import app.api.response.ValueResponse2
import jsonutils.optIntOrNull
import app.data.result.ExtendedStatusResult
import app.key.ApiResult
import app.model3.OperationBase
import app.servers.RequestType
import app.cache.CacheKeys
import app.cache2.DetailsCache
import app.crypto.CryptoUtils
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
    val balanceMapper: HistoryParser,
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

    /**
     * The balance the withdrawal platform holds for the driver (GET_PLATFORM_BALANCE), sent the
     * same way as the other requests of this repository: an OK answer with a body gives its
     * "balance" as a [ValueResponse2] (no value when the key is absent); otherwise the request's own
     * result, which carries the error.
     */
    suspend fun getPlatformBalance(): ExtendedStatusResult {
        val type = RequestType.GET_PLATFORM_BALANCE
        val result = requestWithDefaults(type, ApiResult.toRequest(this, type))
        val json = (result as Any as? PultApiResponse)?.json
        if (!result.isOk || json == null) {
            return result
        }
        return ValueResponse2(result.errorCode, result.fromCache, json.optIntOrNull("balance"))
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
     * "dat_from" / "dat_to_2" bounds as the other detailing requests), parsed into a
     * [GroupedDataResponse] when the server answers OK with a body; otherwise the request's own
     * result, which carries the error.
     */
    suspend fun loadDetailing(from: Date, to: Date): ExtendedStatusResult {
        val type = RequestType.BALANCE_DETAILING
        val query = ApiResult.toRequest(this, type)
        query.putString("dat_from", DateFormats.server.formatDate(from, null))
        query.putString("dat_to_2", DateFormats.server.formatDate(to, null))
        val result = requestWithDefaults(type, query)
        val json = (result as Any as? PultApiResponse)?.json
        if (!result.isOk || json == null) {
            return result
        }
        return balanceMapper.parseOrders(result.errorCode ?: 0, json, result.fromCache ?: false)
    }

    /**
     * Saves [phone] as the driver's additional phone (SET_DRIVER_PHONE2, "phone"). After a
     * successful change the cached driver info is dropped, so the next profile load reads the new
     * phone from the server.
     */
    suspend fun setDriverPhone2(phone: String): ExtendedStatusResult {
        val type = RequestType.SET_DRIVER_PHONE2
        val query = ApiResult.toRequest(this, type)
        query.putString("phone", phone)
        val result = requestWithDefaults(type, query)
        if (result.isOk) {
            val key = CacheKeys.createDetails(RequestType.DRIVER_INFO, repositoryArgumentsProvider.getDriverId())
            try {
                DetailsCache.diskCache?.remove(CryptoUtils.md5Hex(key.key), true)
            } catch (e: Throwable) {
                DetailsCache.logCache("clearCache " + e.message)
            }
        }
        return result
    }

    /**
     * Sends the messaging [token] with the app's [version] code (SEND_TOKEN, "version_code" and
     * "token").
     */
    suspend fun sendToken(version: Int, token: String): ExtendedStatusResult {
        val type = RequestType.SEND_TOKEN
        val query = ApiResult.toRequest(this, type)
        query.putInt("version_code", version)
        query.putString("token", token)
        return requestWithDefaults(type, query)
    }

    /**
     * Every balance operation from [from] to [to], and the order operations grouped per order.
     * Null when the server gives no answer to read.
     */
    suspend fun offersFlow(from: Date, to: Date): OfferGroups? {
        val parsed = loadDetailing(from, to) as? GroupedDataResponse ?: return null
        return OfferGroups(
            parsed.allData.filterIsInstance<OperationBase>(),
            parsed.groupedData.filterIsInstance<OperationBase>()
        )
    }
}
