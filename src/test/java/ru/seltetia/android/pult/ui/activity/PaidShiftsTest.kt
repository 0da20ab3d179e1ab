package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.driverprofile.PaidShiftsOffersFragment
import app.ui.callbacks.PaidShiftsPagerAdapter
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

/**
 * Opening the paid shifts screen asks the dispatch server for the shifts (type=get_paid_shifts)
 * and lists the offered one it answers; confirming an offer sends its buy request, and a refusal
 * for a too low balance shows the negative balance dialog.
 */
@RunWith(RobolectricTestRunner::class)
class PaidShiftsTest {

    companion object {
        @Volatile
        private var answer = "{}"
        // A buy the server refuses for a balance below its minimum.
        private const val buyAnswer = """{"status":0,"error":["NOT_ENOUGHT_DRIVER_BALANCE_MIN"]}"""
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // As over a network, the answer comes after the screen has laid out its pages.
            server = LocalDispatchServer { Thread.sleep(300); if (it["type"] == "buy_paid_shift") buyAnswer else answer }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /** The offers list, laid out, once it holds something (or after 5 s). */
    private fun offersList(activity: PaidShiftsActivity): RecyclerView {
        val pages = (activity.binding.pager.adapter as PaidShiftsPagerAdapter).fragmentCache
        val deadline = System.currentTimeMillis() + 5000
        while (((pages.get(1) as? PaidShiftsOffersFragment)?.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val list = (pages.get(1) as PaidShiftsOffersFragment).recyclerView!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** The first shift row of [list] (a header row may come before it). */
    private fun firstShiftRow(list: RecyclerView): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.list_element_click) != null }

    @Test
    fun answeredShiftIsListedAsOffer() {
        server.logInDriverHere()
        answer = """{"status":1,"asht":[{"id":7,"t":1,"n":"Night shift","p":300,"pr":10,"days":127,"tf":"22:00","tt":"06:00"}],"ashtr":[]}"""
        val activity = Robolectric.buildActivity(PaidShiftsActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("get_paid_shifts")["driver_id"])
        val row = firstShiftRow(offersList(activity))
        assertEquals("Night shift", row.findViewById<TextView>(R.id.title).text.toString())
    }

    /** A shift whose hours run past midnight (06:00 to 05:59, every day) is on at any hour: it is offered and can be tapped. */
    @Test
    fun shiftOverMidnightIsOfferedNow() {
        server.logInDriverHere()
        answer = """{"status":1,"asht":[{"id":8,"t":2,"n":"Day and night","p":300,"pr":10,"by_time":60,"days":127,"tf":"06:00","tt":"05:59"}],"ashtr":[]}"""
        val activity = Robolectric.buildActivity(PaidShiftsActivity::class.java).setup().get()
        val row = firstShiftRow(offersList(activity))
        assertEquals("Day and night", row.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.list_element_click).visibility)
    }

    @Test
    fun confirmingAnOfferSendsItsBuyRequestAndARefusalForBalanceSaysSo() {
        server.logInDriverHere()
        answer = """{"status":1,"asht":[{"id":7,"t":0,"n":"Weekend","p":300,"pr":10,"df":"2030-01-01 00:00:00","dt":"2030-01-02 00:00:00"}],"ashtr":[]}"""
        val activity = Robolectric.buildActivity(PaidShiftsActivity::class.java).setup().get()
        firstShiftRow(offersList(activity)).findViewById<View>(R.id.list_element_click).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(2131362830).performClick()
        val fields = server.awaitRequest("buy_paid_shift")
        assertEquals("7", fields["period_id"])
        assertEquals("4711", fields["driver_id"])
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && !texts(ShadowDialog.getLatestDialog()).contains(activity.getString(R.string.forms_negative_balance_title))) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(activity.getString(R.string.forms_negative_balance_title)))
    }

    private fun texts(dialog: Dialog): List<String> {
        val found = ArrayList<String>()
        fun collect(v: View) {
            if (v is TextView) found += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        return found
    }
}
