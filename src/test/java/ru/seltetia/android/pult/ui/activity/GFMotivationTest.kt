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
 * Opening the scores motivation screen asks the dispatch server for the driver's scores
 * (type=get_gf_motivation) and shows the answered level's step and the score progress.
 */
@RunWith(RobolectricTestRunner::class)
class GFMotivationTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer {
                """{"status":1,"d":{"_level":2,"scores":{"rating_ap":10,"rating":20,"on_line":5}},""" +
                    """"s":{"scores_rating_ap":"1:30","scores_rating":"1:40","scores_on_line":"1:50","days_recalc":"1,4"}}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun openingAsksServerForScoresAndShowsTheLevel() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(GFMotivationActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("get_gf_motivation")["driver_id"])
        val deadline = System.currentTimeMillis() + 5000
        while (activity.binding.hintView.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(activity.getString(R.string.motivation_step_2), activity.binding.titleView.text.toString())
        assertEquals(35, activity.binding.levelProgress._progress)
        assertEquals(120, activity.binding.levelProgress._max)
        assertEquals(View.GONE, activity.binding.messageBox.visibility)
        assertEquals(View.GONE, activity.binding.progressView.visibility)
    }
}
