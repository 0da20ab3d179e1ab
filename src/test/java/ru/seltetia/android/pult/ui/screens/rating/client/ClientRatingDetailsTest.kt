package ru.seltetia.android.pult.ui.screens.rating.client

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
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * Opening the client rating screen asks the dispatch server for the rating statistics
 * (type=pult_get_dr_rating_stat) and lists the answered rows on its first page.
 */
@RunWith(RobolectricTestRunner::class)
class ClientRatingDetailsTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** While set, the server refuses the history. */
        @Volatile private var refusing = false

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                if (fields["type"] == "pult_get_rating_history")
                    if (refusing) """{"status":0}""" else
                    """{"status":1,"history":[{"value":5,"count":2,"date":"2026-12-01 10:00:00"},""" +
                        """{"value":4,"count":1,"date":"2026-12-01 09:00:00"}]}"""
                else """{"status":1,"stat":[{"name":"Average rating","rating":4.8},{"name":"Five stars","count":120}]}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun openingAsksServerForStatisticsAndListsThem() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(ClientRatingDetailsActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("pult_get_dr_rating_stat")["driver_id"])
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        val deadline = System.currentTimeMillis() + 5000
        while ("Five stars" !in texts && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            val list = activity.supportFragmentManager.fragments.firstOrNull()?.view?.findViewById<RecyclerView>(ru.seltetia.android.pult.R.id.recyclerView)
            list?.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list?.layout(0, 0, 1080, 1920)
            texts.clear()
            list?.let { collect(it) }
        }
        assertTrue(texts.toString(), "Average rating" in texts && "Five stars" in texts)
    }

    /** The second page, the rating history, asks for it (pult_get_rating_history) and lists it under the day's header. */
    @Test
    fun historyPageListsAnsweredRatingsUnderTheirDay() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(ClientRatingDetailsActivity::class.java).setup().get()
        server.awaitRequest("pult_get_dr_rating_stat")
        activity.binding.pager.currentItem = 1
        server.awaitRequest("pult_get_rating_history")
        val list = activity.supportFragmentManager.fragments[1].view!!.findViewById<RecyclerView>(ru.seltetia.android.pult.R.id.recyclerView)
        idleUntil { (list.adapter?.itemCount ?: 0) >= 3 }
        assertEquals(3, list.adapter!!.itemCount)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(3, list.childCount)
        assertTrue((list.getChildAt(0) as TextView).text.isNotEmpty())
    }

    /** After a refused history, the error box's retry asks again and lists the answer. */
    @Test
    fun historyRetryAfterARefusalAsksAgainAndListsIt() {
        server.logInDriverHere()
        refusing = true
        val activity = Robolectric.buildActivity(ClientRatingDetailsActivity::class.java).setup().get()
        server.awaitRequest("pult_get_dr_rating_stat")
        activity.binding.pager.currentItem = 1
        server.awaitRequest("pult_get_rating_history")
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val page = activity.supportFragmentManager.fragments[1].view!!
        val retry = page.findViewById<View>(ru.seltetia.android.pult.R.id.mmb_action_button)
        idleUntil { retry.isShown }
        refusing = false
        retry.performClick()
        server.awaitRequest("pult_get_rating_history")
        val list = page.findViewById<RecyclerView>(ru.seltetia.android.pult.R.id.recyclerView)
        idleUntil { (list.adapter?.itemCount ?: 0) >= 3 }
        assertEquals(3, list.adapter!!.itemCount)
    }
}
