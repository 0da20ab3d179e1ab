package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.league.features.LeagueFeaturesFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer
import testsupport.findText
import testsupport.idleUntil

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

        /** How long the server takes to answer, in ms. */
        @Volatile
        private var delay = 0L
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { Thread.sleep(delay); answer }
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
        idleUntil { activity.binding.toolbar.title == "Silver league" }
        assertEquals("Silver league", activity.binding.toolbar.title)
        assertEquals("Week 51", activity.binding.toolbar.subtitle)
        assertEquals(activity.getString(R.string.prof_pult_place, "7"), activity.binding.placeText.text.toString())
        assertEquals(View.GONE, activity.binding.messageBox.visibility)
        assertEquals(View.GONE, activity.binding.progressLayout.visibility)
    }

    /** Scores answered while the screen is in the background show their header when it returns. */
    @Test
    fun headerAnsweredInTheBackgroundShowsOnReturn() {
        server.logInDriverHere()
        answer = """{"status":1,"league":2,"levels":3,"points":120,"rating":2,"position":7,"title":"Silver league",""" +
            """"subtitle":"Week 51","features":[{"id":"f1","name":"Airport queue","rank":1}]}"""
        // The screen goes to the background before the slow answer comes.
        delay = 500
        try {
            val controller = Robolectric.buildActivity(LeagueActivity::class.java).setup().pause().stop()
            server.awaitRequest("pult_get_srate_scores")
            idleUntil { controller.get().presenter.leagueTitle == "Silver league" }
            val activity = controller.start().resume().get()
            assertEquals("Silver league", activity.binding.toolbar.title)
        } finally {
            delay = 0
        }
    }

    /** The features list shows its section's header; the chosen feature goes to the server with the loaded league. */
    @Test
    fun chosenFeatureIsSentWithTheLoadedLeague() {
        server.logInDriverHere()
        answer = """{"status":1,"league":2,"levels":3,"points":120,"rating":2,"position":7,"title":"Silver league",""" +
            """"subtitle":"Week 51","features":[{"id":"f1","name":"Airport queue","rank":1},{"id":"f2","name":"Night orders","rank":1}]}"""
        val (activity, list) = openFeatures(3)
        val headers = setOf(R.string.profrating_not_rated, R.string.profrating_rated, R.string.profrating_waiting).map { activity.getString(it) }
        assertTrue((list.getChildAt(0) as TextView).text.toString() in headers)
        list.getChildAt(1).findViewById<View>(R.id.btn_primary).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val no = activity.getString(R.string.default_no)
        findText(ShadowDialog.getLatestDialog().window!!.decorView, no)!!.performClick()
        val sent = server.awaitRequest("send_rating")
        assertEquals("f1", sent["rating_id"])
        assertEquals("2", sent["league"])
    }

    /** A dated feature's info dialog: its "Далее" sends that feature by its key. */
    @Test
    fun infoNextSendsTheFeatureWhoseInfoIsOpen() {
        server.logInDriverHere()
        answer = """{"status":1,"league":2,"levels":3,"points":120,"rating":2,"position":7,"title":"Silver league",""" +
            """"subtitle":"Week 51","features":[{"id":"f1","name":"Airport queue","rank":1},{"id":"f2","name":"Night orders","rank":1,"until":4102444800,"text":"С 1 января"}]}"""
        val (activity, list) = openFeatures(4)
        // The dated feature heads the list, in the "not rated" section.
        list.getChildAt(1).findViewById<View>(R.id.btn_tertiary).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        findText(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.profrating_minimalkas_next))!!.performClick()
        assertEquals("f2", server.awaitRequest("send_rating")["rating_id"])
    }

    @Test
    fun refusedAnswerShowsConnectionError() {
        server.logInDriverHere()
        answer = """{"status":0}"""
        val activity = Robolectric.buildActivity(LeagueActivity::class.java).setup().get()
        server.awaitRequest("pult_get_srate_scores")
        idleUntil { activity.binding.messageBox.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.binding.messageBox.visibility)
        assertEquals(View.GONE, activity.binding.progressLayout.visibility)
    }

    /** Opens the league screen and lays its features list out at 1080x1920 once it holds [rows] rows. */
    private fun openFeatures(rows: Int): Pair<LeagueActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(LeagueActivity::class.java).setup().get()
        server.awaitRequest("pult_get_srate_scores")
        val list = activity.supportFragmentManager.fragments.filterIsInstance<LeagueFeaturesFragment>().single().recyclerView!!
        idleUntil { (list.adapter?.itemCount ?: 0) >= rows }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return activity to list
    }
}
