package testsupport

import android.os.Looper
import android.provider.Settings
import app.di.AppComponentHolder
import app.orders.ExecutingOrdersHelper
import app.settings.AppSettings
import app.storage2.EncodedRecord
import kotlinx.coroutines.launch
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.application.PultApp
import server.ServerAddress
import server.ServerManager
import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLServerSocket

/**
 * A local HTTPS socket standing in for the dispatch server (which is not rebuilt): it records the
 * form fields of each request and answers with what [answer] gives for them. A plain socket beside
 * it takes the app's TCP connection, on which [push] sends the server's own messages.
 */
class LocalDispatchServer(private val answer: (Map<String, String>) -> String) : Closeable {
    val requests = LinkedBlockingQueue<Map<String, String>>()
    private val socket = LocalTls.context.serverSocketFactory
        .createServerSocket(0, 16, InetAddress.getByName("127.0.0.1")) as SSLServerSocket
    private val tcp = ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"))
    /** The TCP connections taken, by the client's port. */
    private val connections = ConcurrentHashMap<Int, Socket>()

    /** The HTTPS socket's port. */
    val port: Int
        get() = socket.localPort

    init {
        // A server row's second field is its TCP port.
        System.setProperty("pult.servers", "127.0.0.1,${tcp.localPort},85")
        Thread {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: Exception) { break }
                Thread { serve(client) }.start()
            }
        }.apply { isDaemon = true }.start()
        Thread {
            while (!tcp.isClosed) {
                val client = try { tcp.accept() } catch (e: Exception) { break }
                connections[client.port] = client
            }
        }.apply { isDaemon = true }.start()
    }

    /** Reads one HTTP request (head and form body), records its fields, and answers it. */
    private fun serve(client: Socket) = client.use {
        it.soTimeout = 5000
        val bytes = java.io.ByteArrayOutputStream()
        val buf = ByteArray(16384)
        try {
            while (true) {
                val n = it.getInputStream().read(buf)
                if (n <= 0) break
                bytes.write(buf, 0, n)
                // Content-Length counts bytes: read as ISO-8859-1, one char stands for one byte.
                val text = String(bytes.toByteArray(), Charsets.ISO_8859_1)
                val head = text.indexOf("\r\n\r\n")
                val length = Regex("(?i)content-length: *(\\d+)").find(text)?.groupValues?.get(1)?.toInt() ?: 0
                if (head >= 0 && text.length - head - 4 >= length) break
            }
            val fields = bytes.toString("UTF-8").substringAfter("\r\n\r\n").split('&').associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            requests.offer(fields)
            val body = answer(fields).toByteArray()
            it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: ${body.size}\r\nConnection: close\r\n\r\n".toByteArray() + body)
        } catch (e: Exception) {
        }
    }

    /** A logged-in driver's stored id, a device id, and this socket as the server in use. */
    fun logInDriverHere() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, "android_id", "a1b2c3d4")
        AppSettings.setString("DRIVER_ID", "4711")
        // The start-up request picks a server first; wait for it so it doesn't overwrite ours.
        val settle = System.currentTimeMillis() + 5000
        while (ServerManager.currentAddress == null && System.currentTimeMillis() < settle) Thread.sleep(50)
        ServerManager.currentAddress = ServerAddress("127.0.0.1", socket.localPort, socket.localPort, 85, false)
        requests.clear()
    }

    /**
     * Loads the executing orders from this server as the app loads them, and makes [id] the running
     * order, as SettingsApplier takes it from the server's state report.
     */
    fun runOrder(id: Long): ExecutingOrdersHelper {
        val orders = AppComponentHolder.component().executingOrdersProvider.get()
        orders.reloadOrders(true)
        awaitRequest("12")
        idleUntil { orders.findOrder(id) != null }
        orders.currentOrderId = id
        orders.refreshCurrentOrder()
        return orders
    }

    /** The fields of the first request that [matches] within 10 s, running the main looper meanwhile. */
    fun awaitRequest(what: String, matches: (Map<String, String>) -> Boolean = { it["type"] == what }): Map<String, String> {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val fields = requests.poll(50, TimeUnit.MILLISECONDS) ?: continue
            if (matches(fields)) return fields
        }
        throw AssertionError("no $what request reached the server")
    }

    /**
     * Sends [line] on the app's own TCP connection, as the server pushes a message. The server list
     * (read once a run) gets this socket as a server the server added. The app's TCP client starts
     * on a request through the shared request handling (the driver's orders, as the profile's
     * orders tab asks for them) and connects for a registered driver: it is waited for up to 45 s.
     * The request is repeated while it waits, as a working app keeps asking: after three pushed
     * lines in a row the client skips TCP for the next 30 requests.
     */
    fun push(line: String) {
        ServerManager.addServerAddresses(listOf(EncodedRecord(false, "127.0.0.1", "${socket.localPort}", "", "${tcp.localPort}", System.currentTimeMillis())))
        val orders = (RuntimeEnvironment.getApplication() as PultApp).mainResponseWatcher.workRepository
        var request = orders.scope.launch { orders.requestOrders() }
        val client = AppComponentHolder.component().tcpClientProvider.get() as app.tcp2.TcpClient
        val deadline = System.currentTimeMillis() + 45000
        while (System.currentTimeMillis() < deadline) {
            val connection = client.socket?.takeIf { it.port == tcp.localPort && !it.isClosed }?.let { connections[it.localPort] }
            if (connection != null) {
                connection.getOutputStream().write("$line\n".toByteArray())
                return
            }
            if (!request.isActive) request = orders.scope.launch { orders.requestOrders() }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        throw AssertionError("the app's TCP client did not connect")
    }

    override fun close() {
        socket.close()
        tcp.close()
        connections.values.forEach(Socket::close)
    }
}
