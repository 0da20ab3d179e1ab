package ru.seltetia.android.pult.ui.screens.lorvodex

import android.os.Looper
import android.provider.Settings
import android.view.View
import app.settings.AppSettings
import app.ui.picker.MessageType
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLServerSocket
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity
import ru.seltetia.android.pult.ui.view.MMessageBox
import server.ServerAddress
import server.ServerManager
import testsupport.LocalTls

/**
 * Opening the open-orders pool asks the dispatch server for the city orders (the orders request,
 * "type" holding the CITY bit); a refused answer shows the connection error. The server is a local HTTPS socket (testsupport.LocalTls) that the test makes
 * the server in use once the app's start-up has picked its own.
 */
@RunWith(RobolectricTestRunner::class)
class OrderPoolTest {

    companion object {
        private lateinit var server: SSLServerSocket
        private val requests = LinkedBlockingQueue<String>()
        @Volatile
        private var answer = "{}"

        @JvmStatic
        @BeforeClass
        fun startServer() {
            val ssl = LocalTls.context
            server = ssl.serverSocketFactory.createServerSocket(0, 16, InetAddress.getByName("127.0.0.1")) as SSLServerSocket
            System.setProperty("pult.servers", "127.0.0.1,${server.localPort},85")
            Thread {
                while (!server.isClosed) {
                    val socket = try { server.accept() } catch (e: Exception) { break }
                    Thread { serve(socket) }.start()
                }
            }.apply { isDaemon = true }.start()
        }

        /** Reads one HTTP request (head and form body), records it, and answers with [answer]. */
        private fun serve(socket: java.net.Socket) = socket.use {
            it.soTimeout = 5000
            val text = StringBuilder()
            val buf = ByteArray(16384)
            try {
                while (true) {
                    val n = it.getInputStream().read(buf)
                    if (n <= 0) break
                    text.append(String(buf, 0, n))
                    val head = text.indexOf("\r\n\r\n")
                    val length = Regex("(?i)content-length: *(\\d+)").find(text)?.groupValues?.get(1)?.toInt() ?: 0
                    if (head >= 0 && text.length - head - 4 >= length) break
                }
                requests.offer(text.toString())
                val body = answer.toByteArray()
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: ${body.size}\r\nConnection: close\r\n\r\n".toByteArray() + body)
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /** A logged-in driver's stored id, a device id, and the local server as the one in use. */
    private fun loggedInDriverOnLocalServer() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, "android_id", "a1b2c3d4")
        AppSettings.setString("DRIVER_ID", "4711")
        // The start-up request picks a server first; wait for it so it doesn't overwrite ours.
        val settle = System.currentTimeMillis() + 5000
        while (ServerManager.currentAddress == null && System.currentTimeMillis() < settle) Thread.sleep(50)
        ServerManager.currentAddress = ServerAddress("127.0.0.1", server.localPort, server.localPort, 85, false)
        requests.clear()
    }

    /** The form fields of the first request whose "type" is [type] that the server receives within 10 s. */
    private fun awaitRequest(type: String): Map<String, String> {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            // The presenter's load starts on the main looper.
            shadowOf(Looper.getMainLooper()).idle()
            val request = requests.poll(200, TimeUnit.MILLISECONDS) ?: continue
            val fields = request.substringAfter("\r\n\r\n").split('&').associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            if (fields["type"] == type) return fields
        }
        throw AssertionError("no request of type $type reached the server")
    }

    @Test
    fun openingAsksServerForOpenCityOrders() {
        loggedInDriverOnLocalServer()
        answer = """{"status":0}"""
        Robolectric.buildActivity(PoolOpenActivity::class.java).setup()
        // The orders request of the pult API carries the order types as bits in "type" (that
        // field replaces the request's name); the open pool asks for CITY, code 0, so bit 1.
        val fields = awaitRequest("1")
        assertEquals("4711", fields["driver_id"])
    }

    @Test
    fun refusedAnswerShowsConnectionError() {
        loggedInDriverOnLocalServer()
        answer = """{"status":0}"""
        val activity = Robolectric.buildActivity(PoolOpenActivity::class.java).create().start().postCreate(null).resume().get()
        awaitRequest("1")
        val box = activity.findViewById<MMessageBox>(2131363167)!!
        val deadline = System.currentTimeMillis() + 5000
        while (box.current_state != MessageType.CONNECTION_ERROR && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(MessageType.CONNECTION_ERROR, box.current_state)
        assertEquals(View.VISIBLE, box.visibility)
    }
}
