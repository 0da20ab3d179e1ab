package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import ru.seltetia.android.pult.ui.view.MMessageBox
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer
import testsupport.texts

/**
 * Opening the minimal fares screen asks the server for the zones (type=minimalkas) and lists the
 * zone it answers, with its name and the rate of its time slot; a zone whose slots have no rate
 * and no flag is left out, and an empty list shows the message box, which says so, instead.
 */
@RunWith(RobolectricTestRunner::class)
class MinimalkasTest {

    companion object {
        private lateinit var server: LocalDispatchServer
        private var rate = 5

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer {
                """{"status":1,"minimalkas":[{"n":"Аэропорт","b":"","i":[{"d":[1,2,3,4,5,6,7],"ta":[1],"time_from":360,"time_to":600,"m":150,"rating_ap":$rate}]}]}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun answeredZoneIsListed() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(MinimalkasActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("minimalkas")["driver_id"])
        val list = activity.binding.recyclerView as RecyclerView
        val deadline = System.currentTimeMillis() + 5000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val texts = (0 until list.childCount).flatMap { row -> texts(list.getChildAt(row)) }
        assertTrue(texts.toString(), texts.contains("Аэропорт") && texts.contains("> 5"))
    }

    @Test
    fun zoneWithoutRatedSlotsIsLeftOutAndTheMessageBoxShows() {
        rate = 0
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(MinimalkasActivity::class.java).setup().get()
        server.awaitRequest("minimalkas")
        val box = activity.binding.messageBox as MMessageBox
        val deadline = System.currentTimeMillis() + 5000
        while (box.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.VISIBLE, box.visibility)
        assertEquals(activity.getString(R.string.message_empty_list), box.findViewById<TextView>(R.id.mmb_title).text.toString())
        assertEquals(0, (activity.binding.recyclerView as RecyclerView).adapter!!.itemCount)
        rate = 5
    }
}
