/*
 * Keeps one line-based TCP connection alive and pushes queued requests through it. start()
 * launches a monitor whose ticks call onMonitorTick. There, reconnectIfNeeded closes a stale
 * socket and schedules connect() with a growing back-off. Once the state is AUTHORIZED,
 * pollExpiredRequest picks a request that sendRequest turns into a line for the writer. connect()
 * tries the addresses from getPendingRequests, then reads lines into sendLine until the stream
 * ends. The end of connect, write errors and expired requests all lead to disconnect, which closes
 * the streams and cancels and clears the whole queue.
 */
package app.tcp

import app.logging.Logger2
import app.query.QueryBuilder
import app.tcp2.TcpClient as TcpClient2
import app.utils.AppUtils
import utils.MiscUtils
import app.util.common.CommonUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.math.min
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

abstract class TcpClient(val logger: Logger2) {
    /**
     * Set by start and cleared by stop; connect's read loop checks it before each line, and
     * reconnectIfNeeded checks it before doing anything.
     */
    var running: Boolean = false
    var connectJob: Job? = null
    var reconnectJob: Job? = null

    @Volatile
    var retryCount: Int = 0
    var skipCount: Int = 0

    var socket: Socket? = null
    var reader: BufferedReader? = null
    var writer: PrintWriter? = null

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the empty handler drops
     * uncaught exceptions from launched work.
     */
    val scope2: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    val state = MutableStateFlow(ConnectionState.DISCONNECTED)

    @Volatile
    var lastActivityAt: Long = -1

    @Volatile
    var lastConnectAt: Long = -1

    @Volatile
    var lastAttemptAt: Long = -1

    @Volatile
    var lastCloseAt: Long = -1

    /**
     * Iteration is guarded by synchronizing on the list itself, as pollExpiredRequest and
     * disconnect do.
     */
    val requestQueue: MutableList<QueuedTcpRequest> = CommonUtils.newSyncList()


    abstract suspend fun sendRequest(timeout: Int, conf: QueryBuilder): Any?
    abstract fun sendLine(line: String)
    abstract fun getPendingRequests(): ArrayList<HostPort>
    abstract fun isConnected(): Boolean

    /**
     * Drops expired requests from the queue and returns the oldest request that may be
     * sent (again) now, or null.
     */
    fun pollExpiredRequest(): QueuedTcpRequest? {
        var oldestNew: QueuedTcpRequest? = null
        val expired = ArrayList<QueuedTcpRequest>()

        synchronized(requestQueue) {
            // Expired entries are gathered on every pass; once a sendable request is found, the
            // remaining ones are only checked for expiry.
            for (r in requestQueue.reversed()) {
                if (r.isExpired()) {
                    expired.add(r)
                    continue
                }

                val builder = r.builder
                if (oldestNew != null) continue
                if (r.isExpired()) continue

                val retries = builder.maxRetries
                // Example: maxRetries 3, retryDelay 2000, sent twice, last sent 2500 ms ago: 2 < 3
                // and 2500 >= 2000, so it is returned. With maxRetries 1 or less, a request goes
                // out only once.
                val canRetry = if (retries > 1) {
                    r.retries < retries && (System.currentTimeMillis() - r.sentAt >= builder.retryDelay)
                } else {
                    r.retries <= 0
                }

                if (canRetry) {
                    oldestNew = r
                }
            }

            if (expired.isNotEmpty()) {
                for (r in expired) {
                    requestQueue.remove(r)
                }
            }
        }

        // Logging and cancelling run after the queue lock is released. cancelRequest is reached
        // through a cast, so this object must also be an app.tcp2 TcpClient, or a
        // ClassCastException is thrown. Any timeout drops the connection.
        if (expired.isNotEmpty()) {
            for (r in expired) {
                logger.log("TCPClient", "${r.id} timeout")
                (this as TcpClient2).cancelRequest(r.id)
            }
            scope2.launch { disconnect(true) }
        }

        return oldestNew
    }

    fun reconnectIfNeeded() {
        if (!running) return
        // Acts only while isConnected() reports true.
        if (!isConnected()) return

        // Each line read refreshes lastActivityAt, so 45 s without input counts as a stale link.
        val staleSilence = System.currentTimeMillis() - lastActivityAt
        val oldState = state.value == ConnectionState.DISCONNECTED
        if (oldState || staleSilence > 45000) {
            // back off by 5 s per failed attempt, up to 30 s
            val waitTime = 5000 + 5000 * min(retryCount, 5)
            val now = System.currentTimeMillis()
            // Example: with retryCount 2 the wait is 15000 ms, so nothing happens until 15 s after
            // lastCloseAt.
            if (now - lastCloseAt > waitTime) {
                val currentState = state
                // Only states other than CONNECTED and CONNECTING lead to a new attempt, so an
                // attempt in progress is left alone.
                if (currentState.value != ConnectionState.CONNECTED && currentState.value != ConnectionState.CONNECTING) {
                    if (!isConnected()) {
                        reconnectJob?.cancel()
                        return
                    }

                    // Closing the old streams and socket makes a read loop still blocked on them
                    // fail out.
                    try { writer?.close(); reader?.close() } catch (e: Exception) {}
                    try { socket?.close() } catch (e: Exception) {}
                    reconnectJob?.cancel()
                    reconnectJob = scope2.launch {
                        lastAttemptAt = System.currentTimeMillis()
                        // retryCount grows before each attempt; connect resets it to 0 only on
                        // success.
                        retryCount++
                        connect()
                    }
                }
            }
        }
    }

    suspend fun disconnect(immediate: Boolean) {
        if (state.value != ConnectionState.DISCONNECTED) {
            logger.log("TCPClient", "disconnect")
        }
        // Emitted even when the state is already DISCONNECTED; the log line above appears only on
        // a real change.
        state.emit(ConnectionState.DISCONNECTED)
        reconnectJob?.cancel()

        try { writer?.close(); reader?.close() } catch (e: Exception) {}
        try { socket?.close() } catch (e: Exception) {}

        // Every queued request is cancelled and dropped, so nothing queued survives a disconnect.
        synchronized(requestQueue) {
            for (r in requestQueue) {
                (this as TcpClient2).cancelRequest(r.id)
            }
            requestQueue.clear()
        }

        // In this class, only the timeout path in pollExpiredRequest passes true.
        if (immediate) {
            AppUtils.counter = 10
            MiscUtils.logger.log("TCPConfig", "skip 10 requests")
        }
    }

    fun stop() {
        if (!running) return

        running = false
        logger.log("TCPClient", "stop")
        connectJob?.cancel()
        reconnectJob?.cancel()
        // Disconnect runs in the scope, so the streams and the queue may still be open when stop
        // returns.
        scope2.launch { disconnect(false) }
    }

    /** The scope the connection's own work runs in: the read loop, the monitor, authorization. */
    val clientScope: CoroutineScope
        get() = scope2

    /**
     * Starts the client: the monitor checks the connection every second, connects when it is
     * needed and sends the queued requests. Does nothing while running.
     */
    fun start() {
        if (running) return
        running = true
        logger.log("TCPClient", "start")
        connectJob?.cancel()
        connectJob = scope2.launch { ConnectionMonitorLoop(this@TcpClient).watchConnection(this) }
    }

    /** Stops the client and forgets the failed attempts, so the next start connects at once. */
    fun reset() {
        // stop returns before its disconnect runs; zeroing retryCount brings the back-off back to
        // 5 s.
        stop()
        retryCount = 0
        skipCount = 0
    }

    /** The server accepted the connection: commands may go out from now on. */
    suspend fun onAuthorized() {
        ConnectionMonitorLoop(this).watchState()
    }

    /**
     * Connects to the first server address that answers, then hands every line read to [sendLine]
     * until the server closes the connection.
     */
    suspend fun connect() {
        state.value = ConnectionState.CONNECTING
        // Addresses are tried in list order; the first that connects within CONNECT_TIMEOUT_MS is
        // used, and the rest are skipped even after that link closes.
        for (address in getPendingRequests()) {
            val connected = try {
                val s = Socket()
                s.connect(InetSocketAddress(address.host, address.port), CONNECT_TIMEOUT_MS)
                socket = s
                reader = s.getInputStream().bufferedReader()
                writer = PrintWriter(s.getOutputStream(), true)
                true
            } catch (e: IOException) {
                logger.log("TCPClient", "connect $address error, $e")
                false
            }
            if (!connected) continue
            lastConnectAt = System.currentTimeMillis()
            lastActivityAt = lastConnectAt
            retryCount = 0
            // The state is CONNECTED here, not AUTHORIZED, and onMonitorTick sends nothing until
            // it reaches AUTHORIZED.
            state.value = ConnectionState.CONNECTED
            logger.log("TCPClient", "connected $address")
            try {
                while (running) {
                    // readLine returns null at the end of the stream, which ends the loop just as
                    // a stopped client does.
                    val line = reader?.readLine() ?: break
                    lastActivityAt = System.currentTimeMillis()
                    // Blank lines still refresh lastActivityAt but are not passed to sendLine.
                    if (line.isNotBlank()) sendLine(line)
                }
            } catch (e: IOException) {
                logger.log("TCPClient", "read error, $e")
            }
            break
        }
        // Also set when every address failed, so the back-off counts from this moment.
        lastCloseAt = System.currentTimeMillis()
        disconnect(false)
    }

    /**
     * One tick of the monitor: reconnects when needed, then writes the next queued request while
     * the connection is authorized.
     */
    suspend fun onMonitorTick() {
        reconnectIfNeeded()
        if (state.value != ConnectionState.AUTHORIZED) return
        val request = pollExpiredRequest() ?: return
        val out = writer ?: return
        // Counted before sending, so a request whose sendRequest result is null still uses up a
        // retry and restarts its retryDelay wait.
        request.retries++
        request.sentAt = System.currentTimeMillis()
        val message = sendRequest(request.id, request.builder.body)
        // A LogRecord is written as its data, and any other result as its toString.
        val line = (message as? app.request.LogRecord)?.data ?: message?.toString() ?: return
        out.println(line)
        // PrintWriter does not throw on write failures, so checkError is the only sign of one; the
        // autoflush from println makes it cover this line.
        if (out.checkError()) {
            logger.log("TCPClient", "${request.id} write error")
            lastCloseAt = System.currentTimeMillis()
            disconnect(false)
        }
    }

    companion object {
        /**
         * Limit for each Socket.connect call, in milliseconds.
         */
        private const val CONNECT_TIMEOUT_MS = 10_000

        /** The same as [pollExpiredRequest] on [client]. */
        @JvmStatic
        fun pollExpiredRequest(client: TcpClient): QueuedTcpRequest? = client.pollExpiredRequest()
    }
}
