package ru.seltetia.android.pult.ui.activity.statistics

import android.content.Intent
import android.os.Looper
import android.view.View
import app.util4.PriceFormatter2
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.LocalDispatchServer
import testsupport.freshComponent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Opening the order statistics asks the dispatch server for the completed orders (type bit 16) of
 * the shown week and the week before, and shows the answered order's cost as the week's total; the
 * statistics screen's auto card opens it.
 */
@RunWith(RobolectricTestRunner::class)
class StatisticsTest {

    companion object {
        @Volatile
        private var answer = "{}"
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // As on a device, a spinner tells its listener of a selection only when it changes.
            System.setProperty("robolectric.useRealSpinnerSelection", "true")
            server = LocalDispatchServer { answer }
            // The app's component outlives a test and would open screens on an earlier test's
            // application: as in a new process, this class's first application builds its own.
            freshComponent()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun openingAsksForTheTwoWeeksAndShowsTheAnsweredTotal() {
        // The week selector's weeks begin on the Monday of the locale's week: in a week that
        // begins on Sunday (en-US) a Sunday would fall into the week before the one shown.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("ru", "RU"))
        try {
            showsTheAnsweredTotal()
        } finally {
            Locale.setDefault(locale)
        }
    }

    private fun showsTheAnsweredTotal() {
        server.logInDriverHere()
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        answer = """{"status":1,"array":[{"id":1,"tp":4,"d":"${day.format(Calendar.getInstance().time)}","t":"12:00","c":500,"p":0}]}"""
        val intent = Intent(RuntimeEnvironment.getApplication(), StatisticsOrdersActivity::class.java)
            .putExtra("EXTRA_TYPE_STR", "AVERAGE")
        val activity = Robolectric.buildActivity(StatisticsOrdersActivity::class.java, intent).setup().get()
        val fields = server.awaitRequest("16")
        val monday = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); add(Calendar.DAY_OF_YEAR, -7) }
        assertEquals(day.format(monday.time), fields["date_from"]!!.substringBefore(' '))
        val deadline = System.currentTimeMillis() + 5000
        while (!activity.binding.totalView.text.endsWith("500") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("Итого: 500", activity.binding.totalView.text.toString())
    }

    /** Filtered to the other payment types, the income counts today's cash and card order but not the cash-only one. */
    @Test
    fun otherTypesFilterCountsASplitOrderButNotACashOne() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("ru", "RU"))
        try {
            server.logInDriverHere()
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
            // A cash order, and one paid part in cash and part by card (2).
            answer = """{"status":1,"array":[{"id":1,"tp":4,"d":"$today","t":"12:00","c":500,"p":0},""" +
                """{"id":2,"tp":4,"d":"$today","t":"13:00","c":700,"p":0,"pb":2}]}"""
            val intent = Intent(RuntimeEnvironment.getApplication(), StatisticsOrdersActivity::class.java)
                .putExtra("EXTRA_TYPE_STR", "INCOME")
            val activity = Robolectric.buildActivity(StatisticsOrdersActivity::class.java, intent).setup().get()
            server.awaitRequest("16")
            // Unfiltered, the week's income counts both orders.
            fun total(orders: Int) = "Итого: " + PriceFormatter2(orders).apply { showFraction = false }.format()
            val deadline = System.currentTimeMillis() + 5000
            while (activity.binding.totalView.text.toString() != total(2) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(total(2), activity.binding.totalView.text.toString())
            // The spinner's last filter: any payment type but cash (0) and card in the car (5).
            activity.binding.typeSpinner.setSelection(3)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(total(1), activity.binding.totalView.text.toString())
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun autoCardOpensTheOrderStatistics() {
        val activity = Robolectric.buildActivity(StatisticsActivity::class.java).setup().get()
        (activity.binding.autoStatisticsCard as View).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(StatisticsOrdersActivity::class.java.name, next.component!!.className)
        assertEquals("INCOME", next.getStringExtra("EXTRA_TYPE_STR"))
    }
}
