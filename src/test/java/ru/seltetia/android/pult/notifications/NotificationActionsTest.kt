package ru.seltetia.android.pult.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.entries.ChatType
import app.entries.ContentType
import app.message.CategoryType
import app.message.ChatMessage
import app.message.MessageModel
import app.settings.AppSettings
import app.util4.NotificationHelper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.notifications.notif_button_broadcast.NotificationsButtonsClickReceiver
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity
import testsupport.LocalDispatchServer
import testsupport.freshComponent

/**
 * A status button of the service's main notification (the broadcast its MainNotifReceiver gets)
 * sends the driver's new status to the dispatch server; a tapped client message opens that order's chat.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationActionsTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            freshComponent()
            server = LocalDispatchServer { """{"status":1,"sts":1}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun statusButtonSendsTheNewStatus() {
        server.logInDriverHere()
        AppSettings.setBoolean("IS_REGISTERED", true)
        val app = RuntimeEnvironment.getApplication()
        // The intent MediaCodecWrapper puts behind the "open break" button.
        app.sendBroadcast(Intent().setClassName(app, "ru.seltetia.android.pult.notifications.notif_button_broadcast.MainNotifReceiver")
            .setAction("ru.seltetia.android.pult.notifications.main.ACTION_CHANGE_STATUS")
            .putExtra("EXTRA_NEXT_STATUS_STR", "OPEN_BREAK"))
        val sent = server.awaitRequest("change_status")
        assertEquals("4711", sent["driver_id"])
        // BREAK's code.
        assertEquals("21", sent["status"])
    }

    @Test
    fun clientChatTapOpensTheOrdersChat() {
        AppSettings.setBoolean("IS_REGISTERED", true)
        val app = RuntimeEnvironment.getApplication()
        // The intent NotificationHelper puts behind a client message notification.
        app.sendBroadcast(Intent(app, NotificationsButtonsClickReceiver::class.java)
            .setAction("ru.seltetia.android.pult.notifications.action.ACTION_OPEN_CLIENT_CHAT")
            .putExtra("EXTRA_ORDER_ID_LONG", 57L))
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, opened.component!!.className)
        assertEquals("CLIENT", opened.getStringExtra("EXTRA_CHAT_TYPE_STR"))
        assertEquals(57L, opened.getLongExtra("EXTRA_ORDER_ID_LONG", 0L))
    }

    @Test
    fun markReadOnAClientMessageNotificationMarksItsMessagesRead() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // A client's message of order 58, as the chat push hands it on (CallbackDispatcher).
        val message = ChatMessage(null, CategoryType.CHAT_CLIENT_MESSAGE, 301L, "Come out", ContentType.TEXT, ChatType.CLIENT, 58L)
        NotificationHelper.notifyChatMessages(app, listOf(message))
        val markRead = manager.allNotifications.single().actions.single { it.title.toString() == app.getString(R.string.notify_mark_read) }
        markRead.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, manager.allNotifications.size)
        // The message is read: it is not notified again.
        NotificationHelper.notifyChatMessages(app, listOf(message))
        assertEquals(0, manager.allNotifications.size)
    }

    /** With previews set to notifications only, a feedback message's button is captioned as the feedback it opens. */
    @Test
    fun feedbackMessageNotificationOffersFeedback() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        AppSettings.setInt(0, "SETTINGS_PREVIEW_MESSAGES_TYPE")
        val message = MessageModel("m1", CategoryType.FEEDBACK_MESSAGE, "Feedback", "How was the trip?", Calendar.getInstance(), false, null, null, null, 0.0, 0.0, 302L, null, null)
        NotificationHelper.notifyMessages(app, arrayListOf(message))
        AppSettings.setInt(1021, "SETTINGS_PREVIEW_MESSAGES_TYPE")
        assertEquals(listOf(app.getString(R.string.feedback)), manager.allNotifications.single().actions.map { it.title.toString() })
    }
}
