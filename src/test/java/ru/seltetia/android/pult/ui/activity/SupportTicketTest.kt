package ru.seltetia.android.pult.ui.activity

import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.message.CategoryType
import app.message.ItemModel
import app.settings.DatabaseHolder
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import testsupport.LocalDispatchServer

/**
 * A message to support: the typed text is sent to the dispatch server (message_to_support, the
 * feedback topic), listed at once, marked sent once the server accepts it, and listed again when
 * the screen is opened again. Stored messages of yesterday and today are headed with their days.
 */
@RunWith(RobolectricTestRunner::class)
class SupportTicketTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { """{"status":1}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun typedMessageIsSentAndMarkedSent() {
        server.logInDriverHere()
        val intent = Intent(RuntimeEnvironment.getApplication(), SupportDialogActivity::class.java)
            .putExtra("EXTRA_TYPE", "TYPE_FEEDBACK")
        val activity = Robolectric.buildActivity(SupportDialogActivity::class.java, intent).setup().get()

        activity.binding.messageField.setText("Card reader broken")
        activity.binding.closeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", activity.binding.messageField.text.toString())
        val sent = server.awaitRequest("message_to_support")
        assertEquals("Card reader broken", URLDecoder.decode(sent["text"], "UTF-8"))
        assertEquals("1", sent["topic"])

        // Listed at once under its day's header.
        val list = activity.binding.recyclerView
        val row = list.getChildAt(list.childCount - 1)
        assertEquals("Card reader broken", row.findViewById<TextView>(2131362973).text.toString())
        val mine = activity.presenter.messages.single()
        val end = System.currentTimeMillis() + 5000
        while (mine.status != ItemModel.SENT && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(ItemModel.SENT, mine.status)

        // Stored: the screen opened again lists it, sent.
        val again = Robolectric.buildActivity(SupportDialogActivity::class.java, intent).setup().get()
        val stored = again.presenter.messages.single()
        assertEquals("Card reader broken", stored.text)
        assertEquals(ItemModel.SENT, stored.status)
    }

    @Test
    fun storedMessagesOfYesterdayAndTodayAreHeadedWithTheirDays() {
        server.logInDriverHere()
        // Today by the device clock, as on a phone without network time; only these two are stored.
        ShadowSystemClock.setNetworkTimeAvailable(false)
        val db = DatabaseHolder.getDatabase()!!
        db.delete("table_support_messages", null, null)
        val now = System.currentTimeMillis()
        listOf(now - TimeUnit.DAYS.toMillis(1), now).forEachIndexed { i, date ->
            db.insert("table_support_messages", null, ContentValues().apply {
                put("id", 700 + i); put("message", "Answer $i"); put("date", date)
                put("status", ItemModel.SENT.ordinal); put("own_message", 0); put("read", 1)
                put("type", CategoryType.FEEDBACK.code)
            })
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), SupportDialogActivity::class.java)
            .putExtra("EXTRA_TYPE", "TYPE_FEEDBACK")
        val list = Robolectric.buildActivity(SupportDialogActivity::class.java, intent).setup().get().binding.recyclerView
        shadowOf(Looper.getMainLooper()).idle()
        val headers = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(2131362970)?.text?.trim()?.toString() }
        assertEquals(listOf("Вчера", "Сегодня"), headers)
    }
}
