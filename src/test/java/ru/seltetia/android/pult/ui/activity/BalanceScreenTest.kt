package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLServerSocket
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import server.ServerAddress
import server.ServerManager
import testsupport.LocalTls

/**
 * Opening the balance screen asks the dispatch server for this week's operations
 * (type=balance_detailing) and lists what it answers. The server is a local HTTPS socket with a
 * throw-away certificate that this JVM is told to trust; pult.servers names it, and the test makes
 * it the server in use once the app's start-up has picked its own.
 */
@RunWith(RobolectricTestRunner::class)
class BalanceScreenTest {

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

    /** The form fields of the first balance_detailing request the server receives within 10 s. */
    private fun awaitBalanceRequest(): Map<String, String> {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            val request = requests.poll(200, TimeUnit.MILLISECONDS) ?: continue
            val fields = request.substringAfter("\r\n\r\n").split('&').associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            if (fields["type"] == "balance_detailing") return fields
        }
        throw AssertionError("no balance_detailing request reached the server")
    }

    @Test
    fun openingAsksServerForThisWeeksOperations() {
        loggedInDriverOnLocalServer()
        Robolectric.buildActivity(BalanceActivity::class.java).setup()
        val fields = awaitBalanceRequest()
        assertEquals("4711", fields["driver_id"])
        val monday = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) }.time
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(monday), fields["dat_from"]!!.substringBefore(' '))
    }

    @Test
    fun answeredOperationIsListed() {
        loggedInDriverOnLocalServer()
        val now = Calendar.getInstance().time
        answer = """{"status":1,"array":[{"b":1500,"pb":1000,"dat":"${SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)}",""" +
            """"tm":"${SimpleDateFormat("HH:mm:ss", Locale.US).format(now)}","note":"Card top-up"}]}"""
        val activity = Robolectric.buildActivity(BalanceActivity::class.java).setup().get()
        awaitBalanceRequest()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        val deadline = System.currentTimeMillis() + 5000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.visibility)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        assertNotNull(row)
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(row)
        assertTrue(texts.toString(), "Card top-up" in texts)
        assertTrue(texts.toString(), texts.any { it.startsWith("+500") })
    }
}
