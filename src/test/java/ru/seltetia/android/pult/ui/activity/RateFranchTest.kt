package ru.seltetia.android.pult.ui.activity

import android.view.MotionEvent
import android.view.View
import app.order.adapter.RateBarHolder
import app.settings.AppSettings
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * Opening the partner rating asks the server for its questions (type=rate_franch_get_questions)
 * and lists the one answered; the stars the driver taps are sent as "key:stars*10", and the sent
 * rating is remembered. A driver who rated before can send the previous rating again (repeate=1),
 * which closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class RateFranchTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer {
                if (it["type"] == "rate_franch_get_questions") """{"status":1,"results":{"q5":"Как быстро решают вопросы?"}}""" else """{"status":1}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun answeredQuestionIsListedAndTappedStarsAreSent() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(RateFranchActivity::class.java).setup().get()
        server.awaitRequest("rate_franch_get_questions")
        val list = activity.binding.dialog as androidx.recyclerview.widget.RecyclerView
        idleUntil { list.adapter!!.itemCount != 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0) as RateBarHolder
        assertEquals("Как быстро решают вопросы?", row.binding.titleView.text.toString())

        val bar = row.binding.ratingBar
        bar.onTouch(bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.width * 0.7f, 1f, 0))
        (activity.binding.titleView as View).performClick()
        val fields = server.awaitRequest("rate_franch_send")
        assertEquals("q5:40", fields["rates"])
        assertEquals("4711", fields["driver_id"])
        // The accepted rating is marked as sent, so the next visit offers to send it again.
        idleUntil { activity.isFinishing }
        assertTrue(AppSettings.rateFranchWasRated.isEnabled())
        val again = Robolectric.buildActivity(RateFranchActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, (again.binding.subtitleView as View).visibility)
    }

    @Test
    fun previousRatingIsSentAgain() {
        server.logInDriverHere()
        AppSettings.rateFranchWasRated.setBoolean(true)
        val activity = Robolectric.buildActivity(RateFranchActivity::class.java).setup().get()
        (activity.binding.subtitleView as View).performClick()
        assertEquals("1", server.awaitRequest("rate_franch_send")["repeate"])
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
