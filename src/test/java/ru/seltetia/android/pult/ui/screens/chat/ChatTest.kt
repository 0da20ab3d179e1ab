package ru.seltetia.android.pult.ui.screens.chat

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import app.chat2.ChatRole
import app.chat2.ChatSession
import app.entries.ItemOwner
import app.entries.MessageStatus
import app.entries.TextItem
import app.settings.AppSettings
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLServerSocket
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerAddress
import server.ServerManager
import testsupport.LocalTls

/**
 * The chat with the dispatcher (logist): opening it asks the dispatch server for the history and
 * lists what it answers; a typed message is sent to the server and shows in the list. The server
 * is a local HTTPS socket with a throw-away certificate that this JVM trusts.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    companion object {
        private lateinit var server: SSLServerSocket
        private val requests = LinkedBlockingQueue<Map<String, String>>()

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

        /** Reads one form request, records its fields and answers as the dispatch server would. */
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
                val fields = text.toString().substringAfter("\r\n\r\n").split('&').associate {
                    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
                }
                requests.offer(fields)
                val answer = when {
                    // One message from the dispatcher ("l" other than 0), percent-encoded.
                    fields["type"] == "chat_logist_get_history" -> """{"status":1,"d":[{"i":101,"d":"Come%20to%20the%20office","dt":"","l":1}]}"""
                    // A send is told by its "text": its "type" field carries the message kind (0 = text).
                    "text" in fields -> """{"status":1,"mid":102,"mid_old":101}"""
                    else -> "{}"
                }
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

    /** The fields of the first request of [type] the server receives within 10 s. */
    private fun awaitRequest(type: String): Map<String, String> {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val fields = requests.poll(50, TimeUnit.MILLISECONDS) ?: continue
            if (fields["type"] == type) return fields
        }
        throw AssertionError("no $type request reached the server")
    }

    /** Runs the main looper until [done] holds or 5 s pass. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The fields of the first send request (it carries the typed "text") the server receives within 10 s. */
    private fun awaitSendRequest(): Map<String, String> {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val fields = requests.poll(50, TimeUnit.MILLISECONDS) ?: continue
            if ("text" in fields) return fields
        }
        throw AssertionError("no chat message reached the server")
    }

    /**
     * The dispatcher chat as ChatActivity.onCreate builds it for EXTRA_CHAT_TYPE_STR=LOGIST: its
     * presenter and a LOGIST ChatSession. The screen itself can't open yet (see the ignored test).
     */
    @Test
    fun dispatcherChatLoadsHistoryAndSendsTypedMessage() {
        loggedInDriverOnLocalServer()
        val presenter = ChatPresenter()
        val session = object : ChatSession(
            presenter.chatRepository, presenter.orderSyncer, presenter.tcpClient, ChatRole.LOGIST, presenter, 0L
        ) {}
        presenter.chatHelper = session

        // Loading asks the server for the dispatcher chat and keeps the dispatcher's message.
        session.refresh()
        assertEquals("4711", awaitRequest("chat_logist_get_history")["driver_id"])
        idleUntil { session.messages.isNotEmpty() }
        val received = session.messages.single() as TextItem
        assertEquals("Come to the office", received.text)
        assertEquals(ItemOwner.CLIENT, received.owner)

        // A typed message is listed at once, goes to the server, and is marked sent with the
        // server's id.
        assertTrue(session.sendText("On my way"))
        val mine = session.messages.filterIsInstance<TextItem>().single { it.owner == ItemOwner.DRIVER }
        assertEquals("On my way", mine.text)
        val sent = awaitSendRequest()
        assertEquals("On my way", URLDecoder.decode(sent["text"], "UTF-8"))
        assertEquals("101", sent["mid"])
        idleUntil { mine.state == MessageStatus.SENT }
        assertEquals(MessageStatus.SENT, mine.state)
        assertEquals(102L, mine.timestamp)
    }

    /** The whole screen: open it, see the dispatcher's message, type and send one. */
    @Test
    fun openingListsDispatcherMessagesAndTypedMessageIsSent() {
        loggedInDriverOnLocalServer()
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("EXTRA_CHAT_TYPE_STR", "LOGIST")
        val activity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()

        // Opening asks the server for the history and lists the dispatcher's message.
        assertEquals("4711", awaitRequest("chat_logist_get_history")["driver_id"])
        val items = activity.adapter!!.items
        idleUntil { items.isNotEmpty() }
        assertEquals(listOf("Come to the office"), items.map { (it as TextItem).text })

        // The typed message goes to the server and shows in the list, marked sent once answered.
        activity.binding.messageInput.setText("On my way")
        activity.binding.sendButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", activity.binding.messageInput.text.toString())
        assertEquals("On my way", URLDecoder.decode(awaitSendRequest()["text"], "UTF-8"))
        val mine = items.filterIsInstance<TextItem>().first { it.text == "On my way" }
        idleUntil { mine.state == MessageStatus.SENT }
        assertEquals(MessageStatus.SENT, mine.state)
    }
}
