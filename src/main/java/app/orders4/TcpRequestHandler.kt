/*
 * Carries every repository request either over the TCP client or as a plain HTTP upload, and
 * reacts to control answers. executeWithRetry is where the overloads and companion bridges end up.
 * It stamps a "trans" id on the query, picks the route from the server, the TCP state and the
 * shared AppUtils switches, and falls back to plain after a retryable TCP failure. It then updates
 * AppUtils or the crypto manager from the result's type and emits the result on events.
 * AppUtils.enabled, counter and storedTime are global state that each call both reads and changes.
 */
package app.orders4

import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

import app.data.result.ExtendedStatusResult
import app.driver2.ResponseParser
import app.key.ApiResult
import app.di.DriverInfo
import app.dispatch.DispatcherHolder
import app.logging.Logger2
import app.network2.NetworkClient2
import app.network2.applyTo
import app.options.RequestOption
import app.order2.ResponseMappingReference
import app.query.QueryBuilder
import app.request.TcpRequest
import app.servers.RequestType
import app.state2.ApiResponse
import app.tcp.ConnectionState
import app.tcp2.TcpClient
import app.utils.AppUtils
import app.api.response.ConfigResult
import api.response.ResponseWrapper
import api.response.ScopedEventSource
import api.status.Cooldown10MinResult
import api.status.Cooldown6HoursResult
import api.status.ClearKeysResult
import api.status.TemporaryDisableResult
import crypto.NetworkCryptoManager
import server.ServerDiscovery
import utils.MiscUtils

/**
 * Keeps the transport and parsing collaborators for subclasses. The driver info goes to ApiResult,
 * and the getters below read it back.
 */
abstract class TcpRequestHandler(
    tcpClientWrapper: TcpClient,
    httpClient: NetworkClient2,
    events: ScopedEventSource,
    networkCrypto: NetworkCryptoManager,
    mapper: ResponseParser,
    repositoryArgumentsProvider: DriverInfo,
    logger: Logger2,
) : ApiResult(repositoryArgumentsProvider) {

    val tcpClient = tcpClientWrapper
    val httpClient = httpClient
    val events = events
    val networkCrypto = networkCrypto
    val mapper = mapper

    /** The scope holder the repository runs its requests in, made by [ApiResult] as [extra]. */
    val dispatchers: DispatcherHolder
        get() = extra as DispatcherHolder

    /** The driver info handed to the constructor, kept by [ApiResult] as [data]. */
    val repositoryArgumentsProvider: DriverInfo
        get() = data as DriverInfo

    /**
     * Puts the query in a TcpRequest on the shared TCP client, applies the timeout, callback, flag
     * and retry policy, and maps the loaded response through the mapper.
     */
    suspend fun sendEncrypted(
        type: RequestType,
        query: QueryBuilder,
        option: RequestOption?,
        flag: Boolean,
        timeoutMs: Long,
        retriesLeft: Int,
        retryDelayMs: Long
    ): ExtendedStatusResult {

        val tcpRequest = TcpRequest(
            tcpClient,
            query
        )
        tcpRequest.setTimeout(timeoutMs, TimeUnit.MILLISECONDS)
        tcpRequest.callback = option
        tcpRequest.enabled = flag
        tcpRequest.setRetryPolicy(retriesLeft, retryDelayMs)

        val response = tcpRequest.loadData() as ApiResponse

        return response.applyTo(
            ResponseMappingReference(mapper, 27)
        ) as ExtendedStatusResult
    }

    /**
     * Builds an upload from the type's request meta and takes the URL from type.encryption. It
     * tags the request with the type's name and maps the result through the mapper.
     */
    suspend fun sendPlain(
        type: RequestType,
        query: QueryBuilder,
        option: RequestOption?,
        flag: Boolean,
        timeoutMs: Long,
        retriesLeft: Int,
        retryDelayMs: Long
    ): ExtendedStatusResult {

        val plainRequest = httpClient.newUpload(toRequestMeta(type), query)
        plainRequest.resolvedUrl = type.encryption
        plainRequest.setTimeout(timeoutMs, TimeUnit.MILLISECONDS)
        plainRequest.callback = option
        plainRequest.enabled = flag
        plainRequest.setRetryPolicy(retriesLeft, retryDelayMs)
        plainRequest.tag = type.name

        val result = plainRequest.loadData()

        return result.applyTo(
            ResponseMappingReference(mapper, 26)
        ) as ExtendedStatusResult
    }

    /**
     * Entry point for every request. Only this method changes AppUtils and the crypto state, and
     * it emits each result before returning it.
     */
    suspend fun executeWithRetry(
        type: RequestType,
        query: QueryBuilder,
        option: RequestOption? = null,
        flag: Boolean = true,
        timeoutMs: Long = type.timeout,
        retriesLeft: Int = 1,
        retryDelayMs: Long = 500L
    ): ExtendedStatusResult {

        // The timeout never drops below 5000 ms. A type timeout of 3000 becomes 5000, while 8000
        // stays 8000.
        val timeout = maxOf(timeoutMs, 5000L)

        // Keeps the TCP client running only while AppUtils.enabled is set. A ConfigResult from an
        // earlier call changes that flag.
        if (AppUtils.enabled) {
            tcpClient.start()
        } else {
            tcpClient.stop()
        }

        // Written before the route is chosen, so both routes carry the same "trans" id. The random
        // id is a hash and may be negative.
        val trans = type.requestId ?: UUID.randomUUID().hashCode()
        query.putInt("trans", trans)

        fun now(): Long = System.currentTimeMillis()

        // TCP is only used for authorized primary PULT API requests while it is not skipped or disabled
        val useTcp =
            (type.server == ServerDiscovery.PULT_API) &&
            (type.primary) &&
            (tcpClient.state.value == ConnectionState.AUTHORIZED) &&
            (AppUtils.enabled) &&
            (AppUtils.counter <= 0) &&
            (AppUtils.storedTime <= 0 || now() > AppUtils.storedTime)

        val result = if (!useTcp) {

            // The skip counter only falls on the plain route. From 30, it takes 30 plain requests
            // to reach 0 and let TCP back in.
            if (AppUtils.counter > 0) {
                --AppUtils.counter
                MiscUtils.logger.log("TCPConfig", "skip ${AppUtils.counter} requests")
            }

            // The plain route gets the full retry count.
            sendPlain(
                type,
                query,
                option,
                flag,
                timeout,
                retriesLeft,
                retryDelayMs
            )

        } else {

            // TCP always gets exactly one attempt, so the retries are saved for the fallback.
            val tcpResult = sendEncrypted(
                type,
                query,
                option,
                flag,
                timeout,
                1,
                retryDelayMs
            )

            // A failed TCP request falls back to the plain client with the remaining retries
            val needRetry =
                retriesLeft > 1 && !tcpResult.isOk() && tcpResult.shouldRetry

            // With retriesLeft 3, a retryable TCP failure leads to a plain send with 2 retries.
            // With 1, the failed TCP result is returned as it is.
            val finalResult = if (needRetry) {
                sendPlain(
                    type,
                    query,
                    option,
                    flag,
                    timeout,
                    retriesLeft - 1,
                    retryDelayMs
                )
            } else {
                tcpResult
            }

            finalResult
        }

        // A cached answer from either route makes the next 30 requests go plain.
        if (result.fromCache == true) {
            AppUtils.counter = 30
            MiscUtils.logger.log("TCPConfig", "skip 30 requests")
        }

        // Control results change state for later calls only. The current result is still returned
        // and emitted.
        when (result) {

            is ConfigResult ->
                AppUtils.enabled = result.enabled

            is ClearKeysResult ->
                networkCrypto.clearKeys()

            is Cooldown10MinResult ->
                networkCrypto.setCooldown(TimeUnit.MINUTES.toMillis(10))

            is Cooldown6HoursResult ->
                networkCrypto.setCooldown(TimeUnit.HOURS.toMillis(6))

            is TemporaryDisableResult -> {
                // With seconds = 60, storedTime becomes now + 60000, and TCP is left out until
                // that moment has passed.
                val millis = TimeUnit.SECONDS.toMillis(result.seconds)
                AppUtils.storedTime = now() + millis
                MiscUtils.logger.log("TCPConfig", "temporaryDisable for ${millis}ms")
            }
        }

        // Every result is emitted, control ones included, after the state above has been updated.
        events.emitResult(ResponseWrapper(result))

        return result
    }

    /**
     * Sends with the default flag, the type's own timeout unless [timeout] is given, and
     * [cacheDetails] as the request's cache option, trying up to [attempts] times.
     */
    suspend fun requestWithDefaults(
        type: RequestType,
        query: QueryBuilder,
        cacheDetails: RequestOption? = null,
        attempts: Int = 1,
        timeout: Long = type.timeout,
        retryDelayMs: Long = 500L
    ): ExtendedStatusResult =
        executeWithRetry(type, query, cacheDetails, true, timeout, attempts, retryDelayMs)

    /** A request that also says whether a cached answer may be used ([flag]). */
    @JvmName("requestWithCacheFlag")
    suspend fun requestWithDefaults(
        type: RequestType,
        query: QueryBuilder,
        cacheDetails: RequestOption?,
        flag: Boolean,
        maxAttempts: Int,
        retryDelayMs: Long
    ): ExtendedStatusResult =
        executeWithRetry(type, query, cacheDetails, flag, type.timeout, maxAttempts, retryDelayMs)

    /**
     * Forwards the attempt count. All other values keep their defaults.
     */
    @JvmName("requestWithMaxAttempts")
    suspend fun requestWithDefaults(type: RequestType, query: QueryBuilder, maxAttempts: Int): ExtendedStatusResult =
        requestWithDefaults(type, query, attempts = maxAttempts)

    /**
     * Forwards the retry count and delay. The option, flag and timeout keep their defaults.
     */
    @JvmName("requestWithRetryCount")
    suspend fun requestWithDefaults(
        type: RequestType,
        query: QueryBuilder,
        retryCount: Int,
        retryDelayMs: Long = 500L
    ): ExtendedStatusResult =
        requestWithDefaults(type, query, attempts = retryCount, retryDelayMs = retryDelayMs)

    /**
     * Forwards with every default: no option, flag true, the type's timeout, one attempt and a 500
     * ms delay.
     */
    suspend fun sendRequest(type: RequestType, query: QueryBuilder): ExtendedStatusResult =
        requestWithDefaults(type, query)

    suspend fun request(type: RequestType, query: QueryBuilder): ExtendedStatusResult =
        requestWithDefaults(type, query)

    companion object {
        // Forwards with all defaults for callers that hold the handler as a value.
        suspend fun requestWithDefaults(handler: TcpRequestHandler, type: RequestType, query: QueryBuilder): ExtendedStatusResult =
            handler.requestWithDefaults(type, query)

        /**
         * [executeWithRetry] in the form a state machine calls with itself as [continuation]: each
         * set bit of [mask] takes that parameter's default instead of the value given (4 the
         * option, 8 the flag, 16 the timeout, 32 the retries, 64 the retry delay). Returns
         * COROUTINE_SUSPENDED while the request runs.
         */
        @JvmStatic
        fun sendRequest(
            handler: TcpRequestHandler,
            type: RequestType,
            query: QueryBuilder,
            option: RequestOption?,
            flag: Boolean,
            timeoutMs: Long,
            retriesLeft: Int,
            retryDelayMs: Long,
            continuation: Continuation<*>,
            mask: Int
        ): Any? {
            // The default values here match the ones executeWithRetry declares.
            val call: suspend () -> Any? = {
                handler.executeWithRetry(
                    type,
                    query,
                    if (mask and 4 != 0) null else option,
                    if (mask and 8 != 0) true else flag,
                    if (mask and 16 != 0) type.timeout else timeoutMs,
                    if (mask and 32 != 0) 1 else retriesLeft,
                    if (mask and 64 != 0) 500L else retryDelayMs
                )
            }
            // Starts the call on the caller's continuation without dispatching. A request that
            // finishes without suspending returns its result here at once.
            @Suppress("UNCHECKED_CAST")
            return call.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
        }
    }
}
