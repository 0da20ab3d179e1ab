package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponentHolder
import app.message.ItemModel
import app.settings.AppSettings
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * Opening the balance screen asks the dispatch server for this week's operations
 * (type=balance_detailing) and lists what it answers; a refused week says the list is empty, and a
 * truck driver's screen loads them on a tap on its detailing button. After a refill the balance is
 * loaded again and shown. With only the manual withdrawal on, its button opens the money request
 * to support, which sends each typed message on that topic. The server is a local HTTPS socket
 * with a throw-away certificate that this JVM is told to trust; pult.servers names it, and the
 * test makes it the server in use once the app's start-up has picked its own.
 */
@RunWith(RobolectricTestRunner::class)
class BalanceScreenTest {

    companion object {
        @Volatile
        private var answer = "{}"
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { if (it["type"] == "get_driver_balance") """{"status":1,"balance":2345}""" else answer }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    private fun answerOneOperation() {
        val now = Calendar.getInstance().time
        answer = """{"status":1,"array":[{"b":1500,"pb":1000,"dat":"${SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)}",""" +
            """"tm":"${SimpleDateFormat("HH:mm:ss", Locale.US).format(now)}","note":"Card top-up"}]}"""
    }

    @Test
    fun openingAsksServerForThisWeeksOperations() {
        answer = """{"status":0}"""
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(BalanceActivity::class.java).setup().get()
        val fields = server.awaitRequest("balance_detailing")
        assertEquals("4711", fields["driver_id"])
        val monday = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) }.time
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(monday), fields["dat_from"]!!.substringBefore(' '))
        // The refused week leaves the list empty, and the message box says so.
        val empty = activity.getString(R.string.message_empty_list)
        val title = activity.findViewById<View>(R.id.messageBox).findViewById<TextView>(R.id.mmb_title)
        idleUntil { title.text.toString() == empty }
        assertEquals(empty, title.text.toString())
    }

    @Test
    fun truckDriversOperationsLoadOnTheDetailingButton() {
        answerOneOperation()
        server.logInDriverHere()
        AppSettings.setString("APP_TYPE", "i")
        try {
            val activity = Robolectric.buildActivity(BalanceActivity::class.java).setup().get()
            val button = activity.findViewById<View>(R.id.detailingButton)
            assertEquals(View.VISIBLE, button.visibility)
            button.performClick()
            server.awaitRequest("balance_detailing")
            val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
            idleUntil { list.adapter!!.itemCount == 1 }
            assertEquals(1, list.adapter!!.itemCount)
        } finally {
            AppSettings.remove("APP_TYPE")
        }
    }

    @Test
    fun refillResultShowsTheReloadedBalance() {
        answer = """{"status":1}"""
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(BalanceActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.menuRefill)
        val refill = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RefillBalanceActivity::class.java.name, refill.intent.component?.className)
        shadowOf(activity).receiveResult(refill.intent, Activity.RESULT_OK, null)
        server.awaitRequest("get_driver_balance")
        val balance = activity.findViewById<TextView>(R.id.balanceView)
        idleUntil { balance.text.startsWith("2345") }
        assertTrue(balance.text.toString(), balance.text.startsWith("2345"))
    }

    @Test
    fun answeredOperationIsListed() {
        answerOneOperation()
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(BalanceActivity::class.java).setup().get()
        server.awaitRequest("balance_detailing")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        idleUntil { list.adapter!!.itemCount != 0 }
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

    @Test
    fun manualWithdrawalSendsMoneyRequestsToSupport() {
        answer = """{"status":1}"""
        server.logInDriverHere()
        // The driver's settings with only the manual withdrawal on, applied as the app applies the server's.
        val settings = AppComponentHolder.component().pultSettingsProvider.get()
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("""{"status":1,"withdraw_manual":1}""")), false)
        val activity = Robolectric.buildActivity(BalanceActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.withdrawButton).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SupportDialogActivity::class.java.name, started.component?.className)
        val request = Robolectric.buildActivity(SupportDialogActivity::class.java, started).setup().get()
        assertEquals(activity.getString(R.string.request_money), request.supportActionBar?.title)
        // An empty message sends nothing; each typed one goes to the money request topic (3).
        request.binding.closeButton.performClick()
        assertTrue(request.presenter.messages.isEmpty())
        for (text in listOf("Withdraw 1500", "To card 5536")) {
            request.binding.messageField.setText(text)
            request.binding.closeButton.performClick()
            val sent = server.awaitRequest("message_to_support")
            assertEquals(text, URLDecoder.decode(sent["text"], "UTF-8"))
            assertEquals("3", sent["topic"])
        }
        val messages = request.presenter.messages
        idleUntil { messages.all { it.status == ItemModel.SENT } }
        assertEquals(listOf("Withdraw 1500", "To card 5536"), messages.map { it.text })
        assertTrue(messages.all { it.status == ItemModel.SENT })
    }
}
