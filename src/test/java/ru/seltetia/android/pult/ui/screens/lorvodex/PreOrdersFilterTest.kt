package ru.seltetia.android.pult.ui.screens.lorvodex

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import app.di.AppComponentHolder
import app.di.DriverUtils
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexFragment
import testsupport.LocalDispatchServer
import testsupport.idleUntil
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar

/**
 * The pre-order pool's date filter: its check boxes toggle their own flags, Close leaves the pool as
 * it was, and Apply hands the choice to the list (urgent pre-orders hidden, a later one out of range).
 */
@RunWith(RobolectricTestRunner::class)
class PreOrdersFilterTest {

    companion object {
        @Volatile
        private var answer = "{}"
        private lateinit var server: LocalDispatchServer

        /** The app component's pre-order loader keeps a loaded pool 19 s: this class and the next each build their own. */
        private fun freshComponent() = AppComponentHolder::class.java.getField("appComponent").set(null, null)

        @JvmStatic
        @BeforeClass
        fun startServer() {
            freshComponent()
            server = LocalDispatchServer { answer }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.close()
            freshComponent()
        }
    }

    @Test
    fun applyFiltersThePoolAndCloseLeavesIt() {
        val soon = Calendar.getInstance().apply { add(Calendar.MINUTE, 10) }
        val later = (soon.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, 3) }
        val (day, time) = listOf("yyyy-MM-dd", "HH:mm").map { SimpleDateFormat(it).apply { timeZone = DriverUtils.getLocalTimeZone() } }
        // "ord_in_city" 1 marks an urgent order; "d" and "t" are its date and time.
        fun order(id: Int, at: Calendar, urgent: Int) =
            """{"id":$id,"tp":10,"c":420,"d":"${day.format(at.time)}","t":"${time.format(at.time)}","ord_in_city":$urgent}"""
        answer = """{"status":1,"array":[${order(601, soon, 1)},${order(602, soon, 0)},${order(603, later, 0)}]}"""
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(LorvoDexActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<LorvoDexFragment>().first()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        server.awaitRequest("1024")
        val list = page.recyclerView!!
        idleUntil { list.adapter?.itemCount == 2 }
        // The default filter covers the next 30 minutes: the later pre-order is left out.
        assertEquals(2, list.adapter!!.itemCount)

        activity.findViewById<View>(R.id.btn_add).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.first_checkbox_container).performClick()
        dialog.findViewById<View>(R.id.second_checkbox_container).performClick()
        assertEquals(listOf(true, true), listOf(R.id.first_checkbox, R.id.second_checkbox).map { dialog.findViewById<CheckBox>(it).isChecked })
        dialog.findViewById<View>(R.id.close_button).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(page.presenter.dateSelection.hideUrgent)
        assertEquals(2, list.adapter!!.itemCount)

        activity.findViewById<View>(R.id.btn_add).performClick()
        dialog.findViewById<View>(R.id.first_checkbox_container).performClick()
        dialog.findViewById<View>(R.id.apply_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // Only the plain pre-order within the range stays.
        assertEquals(1, list.adapter!!.itemCount)
    }
}
