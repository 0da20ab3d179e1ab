package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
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

/**
 * Opening the balance screen asks the dispatch server for this week's operations
 * (type=balance_detailing) and lists what it answers. The server is a local HTTPS socket with a
 * throw-away certificate that this JVM is told to trust; pult.servers names it, and the test makes
 * it the server in use once the app's start-up has picked its own.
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
            server = LocalDispatchServer { answer }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun openingAsksServerForThisWeeksOperations() {
        server.logInDriverHere()
        Robolectric.buildActivity(BalanceActivity::class.java).setup()
        val fields = server.awaitRequest("balance_detailing")
        assertEquals("4711", fields["driver_id"])
        val monday = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) }.time
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(monday), fields["dat_from"]!!.substringBefore(' '))
    }

    @Test
    fun answeredOperationIsListed() {
        server.logInDriverHere()
        val now = Calendar.getInstance().time
        answer = """{"status":1,"array":[{"b":1500,"pb":1000,"dat":"${SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)}",""" +
            """"tm":"${SimpleDateFormat("HH:mm:ss", Locale.US).format(now)}","note":"Card top-up"}]}"""
        val activity = Robolectric.buildActivity(BalanceActivity::class.java).setup().get()
        server.awaitRequest("balance_detailing")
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
