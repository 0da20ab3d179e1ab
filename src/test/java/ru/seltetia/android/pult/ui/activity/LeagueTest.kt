package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer

/**
 * Opening the league screen asks the dispatch server for the league scores
 * (type=pult_get_srate_scores) and shows the answered league title and the driver's place; a
 * refused answer puts up the connection-error box.
 */
@RunWith(RobolectricTestRunner::class)
class LeagueTest {

    companion object {
        @Volatile
        private var answer = ""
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
    fun openingAsksServerForScoresAndShowsThem() {
        server.logInDriverHere()
        answer = """{"status":1,"league":2,"levels":3,"points":120,"rating":2,"position":7,"title":"Silver league",""" +
            """"subtitle":"Week 51","features":[{"id":"f1","name":"Airport queue","rank":1}]}"""
        val activity = Robolectric.buildActivity(LeagueActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("pult_get_srate_scores")["driver_id"])
        val deadline = System.currentTimeMillis() + 5000
        while (activity.binding.toolbar.title != "Silver league" && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("Silver league", activity.binding.toolbar.title)
        assertEquals("Week 51", activity.binding.toolbar.subtitle)
        assertEquals(activity.getString(R.string.prof_pult_place, "7"), activity.binding.placeText.text.toString())
        assertEquals(View.GONE, activity.binding.messageBox.visibility)
        assertEquals(View.GONE, activity.binding.progressLayout.visibility)
    }

    @Test
    fun refusedAnswerShowsConnectionError() {
        server.logInDriverHere()
        answer = """{"status":0}"""
        val activity = Robolectric.buildActivity(LeagueActivity::class.java).setup().get()
        server.awaitRequest("pult_get_srate_scores")
        val deadline = System.currentTimeMillis() + 5000
        while (activity.binding.messageBox.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.VISIBLE, activity.binding.messageBox.visibility)
        assertEquals(View.GONE, activity.binding.progressLayout.visibility)
    }
}
