package ru.seltetia.android.pult.ui.screens.violations

import android.os.Looper
import android.view.View
import android.widget.TextView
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
 * The driver's violations: opening the screen asks the dispatch server for them
 * (pult_get_breaches) and lists each one it answers under a header with its day.
 */
@RunWith(RobolectricTestRunner::class)
class ViolationsTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Read by EventsRequestCoroutine.parseViolations: "data", each "text", "kind", "date".
            server = LocalDispatchServer { """{"status":1,"data":[{"text":"Late arrival","kind":1,"date":"2024-03-05 10:20:00"}]}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun servedViolationIsListed() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(ViolationsActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("pult_get_breaches")["driver_id"])
        val list = activity.binding.recyclerView
        val end = System.currentTimeMillis() + 5000
        while ((list.childCount == 0 || list.visibility != View.VISIBLE) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals("05 March", (list.getChildAt(0) as TextView).text.toString())
        assertEquals("Late arrival", list.getChildAt(1).findViewById<TextView>(R.id.textViewTitle).text.toString())
    }
}
