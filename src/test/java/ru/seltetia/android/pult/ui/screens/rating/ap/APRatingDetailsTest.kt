package ru.seltetia.android.pult.ui.screens.rating.ap

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
 * Opening the AP rating details asks the dispatch server for the AP rating history
 * (type=get_driver_ap_rating_history) and lists the answered changes under a filled day header.
 */
@RunWith(RobolectricTestRunner::class)
class APRatingDetailsTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** While set, the server refuses the history. */
        @Volatile private var refusing = false

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer {
                if (refusing) """{"status":0}""" else
                """{"status":1,"history":[{"rating":42,"reason":1,"date":"2026-12-16 10:00:00"},""" +
                    """{"rating":40,"reason":2,"date":"2026-12-16 09:00:00"}]}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun openingAsksServerForHistoryAndListsIt() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(APRatingDetailsActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("get_driver_ap_rating_history")["driver_id"])
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val deadline = System.currentTimeMillis() + 5000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(3, list.adapter!!.itemCount)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(list)
        assertTrue(texts.toString(), "42" in texts && "40" in texts)
        // The day's header is the text view of its layout, filled with the day.
        assertTrue((list.getChildAt(0) as TextView).text.isNotEmpty())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_view).visibility)
    }

    @Test
    fun retryAfterARefusalAsksAgainAndListsTheHistory() {
        server.logInDriverHere()
        refusing = true
        val activity = Robolectric.buildActivity(APRatingDetailsActivity::class.java).setup().get()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        server.awaitRequest("get_driver_ap_rating_history")
        val retry = activity.findViewById<View>(R.id.mmb_action_button)
        idleUntil { retry.isShown }
        refusing = false
        retry.performClick()
        server.awaitRequest("get_driver_ap_rating_history")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(3, list.adapter!!.itemCount)
    }
}
