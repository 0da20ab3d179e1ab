package ru.seltetia.android.pult.ui.screens.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import app.chat2.ChatRole
import app.chat2.ChatSession
import app.chat2.OkkChatChannel
import app.entries.ItemOwner
import app.entries.MessageStatus
import app.entries.TextItem
import app.settings.AppSettings
import com.google.mlkit.nl.languageid.LanguageIdentification
import java.net.URLDecoder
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
import ru.seltetia.android.pult.ui.activity.ImageViewerActivity
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * The chat with the dispatcher (logist): opening it asks the dispatch server for the history and
 * lists what it answers; a typed message is sent to the server and shows in the list. The server
 * is a local HTTPS socket with a throw-away certificate that this JVM trusts.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** Whether the history also holds a photo from the dispatcher ("t" 1: a Base64 1x1 PNG). */
        @Volatile
        private var withPhoto = false
        private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="

        /** Answers as the dispatch server would. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                // The quality chat (OKK) posts JSON, read here as one field's name.
                val okk = fields.keys.joinToString()
                when {
                    // It lets the driver in for order 5 only, then answers one message from quality control.
                    "auth_driver" in okk -> if ("\"orderId\":5" in okk) """{"head":{"status":1},"body":{"token":"t5"}}""" else """{"head":{"status":0}}"""
                    // A send on an expired session (-3).
                    "Expired" in okk -> """{"head":{"status":-3}}"""
                    "sync_chat" in okk -> """{"head":{"status":1},"body":{"yourId":4711,"syncId":1,"newMsgs":[{"idx":1,"msgType":0,"msg":"How was the ride?","sender":{"id":2}}]}}"""
                    // One message from the dispatcher ("l" other than 0), percent-encoded.
                    fields["type"] == "chat_logist_get_history" -> """{"status":1,"d":[{"i":101,"d":"Come%20to%20the%20office","dt":"","l":1}""" +
                        (if (withPhoto) """,{"i":103,"d":"$PNG","dt":"","t":1,"l":1}""" else "") + "]}"
                    // A send is told by its "text": its "type" field carries the message kind (0 = text).
                    "text" in fields -> """{"status":1,"mid":102,"mid_old":101}"""
                    else -> "{}"
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /**
     * The dispatcher chat as ChatActivity.onCreate builds it for EXTRA_CHAT_TYPE_STR=LOGIST: its
     * presenter and a LOGIST ChatSession. The screen itself can't open yet (see the ignored test).
     */
    @Test
    fun dispatcherChatLoadsHistoryAndSendsTypedMessage() {
        server.logInDriverHere()
        val presenter = ChatPresenter()
        val session = object : ChatSession(
            presenter.chatRepository, presenter.orderSyncer, presenter.tcpClient, ChatRole.LOGIST, presenter, 0L
        ) {}
        presenter.chatHelper = session

        // Loading asks the server for the dispatcher chat and keeps the dispatcher's message.
        session.refresh()
        assertEquals("4711", server.awaitRequest("chat_logist_get_history")["driver_id"])
        idleUntil { session.messages.isNotEmpty() }
        val received = session.messages.single() as TextItem
        assertEquals("Come to the office", received.text)
        assertEquals(ItemOwner.CLIENT, received.owner)

        // A typed message is listed at once, goes to the server, and is marked sent with the
        // server's id.
        assertTrue(session.sendText("On my way"))
        val mine = session.messages.filterIsInstance<TextItem>().single { it.owner == ItemOwner.DRIVER }
        assertEquals("On my way", mine.text)
        val sent = server.awaitRequest("chat message") { "text" in it }
        assertEquals("On my way", URLDecoder.decode(sent["text"], "UTF-8"))
        assertEquals("101", sent["mid"])
        idleUntil { mine.state == MessageStatus.SENT }
        assertEquals(MessageStatus.SENT, mine.state)
        assertEquals(102L, mine.timestamp)
    }

    /** A tap on the dispatcher's photo opens it full screen in the image viewer. */
    @Test
    fun tapOnPhotoOpensItInTheImageViewer() {
        server.logInDriverHere()
        withPhoto = true
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
                .putExtra("EXTRA_CHAT_TYPE_STR", "LOGIST")
            val activity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
            server.awaitRequest("chat_logist_get_history")
            val list = activity.binding.recyclerView
            idleUntil { activity.adapter!!.items.size == 2 }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.getChildAt(1).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(ImageViewerActivity::class.java.name, opened.component!!.className)
            val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, opened).setup().get()
            assertNotNull(viewer.binding.photoView.drawable)
        } finally {
            withPhoto = false
        }
    }

    /** The whole screen: open it, see the dispatcher's message, type and send one. */
    @Test
    fun openingListsDispatcherMessagesAndTypedMessageIsSent() {
        server.logInDriverHere()
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("EXTRA_CHAT_TYPE_STR", "LOGIST")
        val activity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()

        // Opening asks the server for the history and lists the dispatcher's message.
        assertEquals("4711", server.awaitRequest("chat_logist_get_history")["driver_id"])
        val items = activity.adapter!!.items
        idleUntil { items.isNotEmpty() }
        assertEquals(listOf("Come to the office"), items.map { (it as TextItem).text })
        assertTrue(activity.binding.messageInput.isShown && activity.binding.sendButton.isShown)

        // The typed message goes to the server and shows in the list, marked sent once answered.
        activity.binding.messageInput.setText("On my way")
        activity.binding.sendButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", activity.binding.messageInput.text.toString())
        assertEquals("On my way", URLDecoder.decode(server.awaitRequest("chat message") { "text" in it }["text"], "UTF-8"))
        val mine = items.filterIsInstance<TextItem>().first { it.text == "On my way" }
        idleUntil { mine.state == MessageStatus.SENT }
        assertEquals(MessageStatus.SENT, mine.state)
    }

    /** The quality chat lists what its server answers and shows its field; a refused sign-in shows it unavailable. */
    @Test
    fun qualityChatListsItsMessagesOrShowsItUnavailable() {
        server.logInDriverHere()
        val open = { order: Long ->
            val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
                .putExtra("EXTRA_CHAT_TYPE_STR", "OKK").putExtra("EXTRA_ORDER_ID_LONG", order)
            Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        }
        val refused = open(4L)
        idleUntil { refused.binding.errorBox.isShown }
        assertEquals(refused.getString(R.string.chat_unavailable), refused.binding.errorText.text.toString())

        val chat = open(5L)
        idleUntil { chat.adapter!!.items.isNotEmpty() }
        assertEquals(listOf("How was the ride?"), chat.adapter!!.items.map { (it as TextItem).text })
        assertTrue(chat.binding.messageInput.isShown && chat.binding.sendButton.isShown)

        // Two messages sent before the server answers the first are both kept, each under its own key.
        val channel = chat.presenter.chatHelper as OkkChatChannel
        assertTrue(channel.sendText("Thanks") && channel.sendText("All good"))
        assertEquals(listOf("Thanks", "All good"), channel.getMessages().filter { it.owner == ItemOwner.DRIVER }.map { (it as TextItem).text })

        // A send the server refuses for an expired session is marked failed, not left sending.
        assertTrue(channel.sendText("Expired"))
        val refusedSend = channel.getMessages().single { (it as TextItem).text == "Expired" }
        idleUntil { refusedSend.state == MessageStatus.ERROR }
        assertEquals(MessageStatus.ERROR, refusedSend.state)
    }

    /** Translation turned on for a language is on again when a chat in that language opens. */
    @Test
    fun translationTurnedOnForALanguageIsOnAgainInTheNextChat() {
        server.logInDriverHere()
        LanguageIdentification.putLanguage("Come to the office", "en")
        try {
            val open = {
                val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
                    .putExtra("EXTRA_CHAT_TYPE_STR", "LOGIST")
                Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
            }
            val first = open()
            // The dispatcher's message is found to be English; the driver turns translation on and leaves.
            idleUntil { first.get().presenter.translationController.sourceLang == "en" }
            first.get().binding.translateButton.performClick()
            assertTrue(first.get().binding.translateButton.isSelected)
            first.get().finish()
            first.pause().stop().destroy()

            val second = open().get()
            idleUntil { second.binding.translateButton.isSelected }
            assertTrue(second.binding.translateButton.isSelected)
        } finally {
            LanguageIdentification.putLanguage("Come to the office", "und")
            AppSettings.remove(AppSettings.chatTranslationGlobalTranslateFromLang.keyPrefix + "en")
        }
    }
}
