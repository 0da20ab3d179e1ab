package app.tcp2

import app.api.response.SimpleOkResponse
import app.api.ApiRepository
import app.cache2.DetailsCache
import org.json.JSONObject
import crypto.NetworkCryptoManager
import api.response.ScopedEventSource
import app.events.UnprocessedResponseEvent
import app.logging.Logger2
import app.driver2.ResponseParser as TcpResponseMapper
import app.query.QueryBuilder
import app.request.TcpRequest
import app.data.result.ResponseParser
import app.servers.RequestType
import server.ServerManager
import app.settings.AppSettings
import app.state2.ErrorState
import app.state2.SuccessResponse
import app.tcp.ConnectionState
import app.tcp.HostPort
import app.utils.AppUtils
import app.tcp.QueuedTcpRequest
import app.di.DriverUtils
import app.util.common.CommonUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.ConnectException
import java.util.ArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.tcp.TcpClient as BaseTcpClient

/**
 * TCP клиент
 */
class TcpClient(
    private val networkCrypto: NetworkCryptoManager,
    private val requestPreparer: TcpMessageBuilder,
    private val authRepository: ApiRepository,
    private val mapper: TcpResponseMapper,
    private val cacheValidator: ResponseParser?,
    logger: Logger2,
    private val bridge: DriverUtils,
    private val events: ScopedEventSource,
): BaseTcpClient(logger) {

    /**
     * Counts consecutive unprocessed responses; reset by a processed one, and three in a row
     * trigger a disconnect.
     */
    private var failureCount = 0
    /**
     * SupervisorJob keeps one failed launch from cancelling the others; failures are only logged.
     */
    val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
            logger.log(TAG, throwable.toString())
        }
    )

    /**
     * False while AppUtils.counter is positive or AppUtils.storedTime is still ahead of now, and before
     * registration.
     */
    override fun isConnected() = AppUtils.enabled && AppUtils.counter <= 0 &&
        (AppUtils.storedTime <= 0 || System.currentTimeMillis() > AppUtils.storedTime) &&
        AppSettings.getBoolean("IS_REGISTERED", false)

    private val queue = CommonUtils.newSyncList<QueuedRequest>()

    override fun getPendingRequests(): ArrayList<HostPort> {
        val addresses = ServerManager.addresses.map {
            ServerManager.withPriorityOffset(it)
        }
        return ArrayList(addresses.map { HostPort(it.host, it.priority) })
    }

    override fun sendLine(line: String) {
        scope.launch {
            // An undecryptable line is dropped after logging, and no queued request is resumed for
            // it.
            val message = networkCrypto.decodeResponse(line) ?: run {
                logger.log(TAG, "decrypt error")
                return@launch
            }

            val data = mapper.parseResponse(message)
            if (data is SimpleOkResponse) {
                // A SimpleOkResponse is treated as the authorization reply, not as an answer to a
                // queued request.
                clientScope.launch {
                    onAuthorized()
                }
                logger.log(TAG, "authorized")
            } else {
                var requestType: RequestType? = null
                var processed = false
                // A response without a transId, or with one not in the queue, counts as
                // unprocessed.
                data.transId?.let { id ->
                    findQueued(id)?.let {
                        requestType = it.requestType
                        it.callback.resume(SuccessResponse(code = 200, data = message))
                        removeFromQueue(it)
                        // Also drops the outgoing record with the same id from requestQueue.
                        synchronized(requestQueue) {
                            requestQueue.removeAll { record -> record.id == id }
                        }
                        if (data.isSuccess()) {
                            val request = it.request
                            // only responses accepted by the validator are written to the cache
                            if (request != null && cacheValidator?.validate(request, message) == true) {
                                withContext(DetailsCache.cacheScope.coroutineContext) {
                                    DetailsCache.saveToDisk(request, JSONObject(message))
                                }
                            }
                        }
                        processed = true
                    }
                }
                if (!processed) {
                    events.emitResult(UnprocessedResponseEvent(mapper.parsePushed(data)))
                    failureCount++
                    logger.log(TAG, "UNPROCESSED ${requestType?.name ?: "?"} $message")
                } else {
                    failureCount = 0
                    logger.log(TAG, "${requestType?.name ?: "?"} $message")
                }
                // After three misses in a row, counter = 30 keeps isConnected false until the
                // counter drops back to zero.
                if (failureCount >= 3) {
                    failureCount = 0
                    AppUtils.counter = 30
                    Logger2.log("TCPConfig", "skip 30 requests")
                    disconnect(false)
                }
            }
        }
    }

    override suspend fun sendRequest(transId: Int, query: QueryBuilder): Any? {
        // Falls back to UNKNOW_TYPE when no queued request has this transaction id.
        val type = findQueued(transId)?.requestType ?: RequestType.UNKNOW_TYPE
        return requestPreparer.buildMessage(type, query)
    }

    fun findQueued(id: Int) = synchronized(queue) {
        queue.find { it.id == id }
    }

    fun cancelRequest(transId: Int) {
        val query = findQueued(transId) ?: return
        // A cancelled caller receives ErrorState(ConnectException), the same result as a refused
        // enqueue.
        query.callback.resume(ErrorState(ConnectException()))
        removeFromQueue(query)
    }

    private fun removeFromQueue(item: QueuedRequest) {
        synchronized(queue) {
            queue.remove(item)
        }
    }

    fun tryEnqueue(transId: Int, builder: TcpRequest): Boolean {
        if (isConnected() && state.value == ConnectionState.AUTHORIZED) {
            synchronized(requestQueue) {
                // Each new record goes to the front of requestQueue.
                requestQueue.add(0, QueuedTcpRequest(transId, builder, System.currentTimeMillis()))
            }
            return true
        } else {
            return false
        }
    }

    suspend fun sendRequestByType(request: TcpRequest): Any? {
        return suspendCoroutine { continuation ->
            scope.launch {
                val type = request.body.getParam("type")
                // Case-insensitive match on the "type" parameter; an unknown value maps to
                // UNKNOW_TYPE.
                val requestType = RequestType.values().find { it.value.equals(type, ignoreCase = true) } ?: RequestType.UNKNOW_TYPE
                // A missing or non-numeric "trans" parameter gives id 0.
                val transId = request.body.getParam("trans")?.toIntOrNull() ?: 0
                val httpRequest = request.callback

                if (httpRequest != null && request.enabled) {
                    val cache = withContext(scope.coroutineContext) {
                        DetailsCache.getCached(httpRequest)
                    }

                    // A validated cache hit resumes with cached = true and never reaches the
                    // queue.
                    if (cache?.data != null && cacheValidator?.validate(httpRequest, cache.data!!) == true) {
                        logger.log(TAG, "$requestType FROM CACHE ${httpRequest.key} ${cache.data}")
                        continuation.resume(SuccessResponse(code = 200, data = cache.data.toString(), cached = true, message = cache.timestamp))
                        return@launch
                    }
                }

                // Fails at once unless connected and authorized.
                if (!tryEnqueue(transId, request)) {
                    continuation.resume(ErrorState(ConnectException()))
                } else {
                    // The continuation waits here until sendLine or cancelRequest resumes it.
                    synchronized(queue) {
                        queue.add(QueuedRequest(transId, requestType, request.callback, continuation))
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "TCPClient"
    }
}
