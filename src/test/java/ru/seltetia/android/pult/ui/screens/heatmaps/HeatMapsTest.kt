package ru.seltetia.android.pult.ui.screens.heatmaps

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.maps.util.AppType
import app.settings.AppSettings
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * Opening the heat maps screen asks the dispatch server for the city's maps (type=get_heat_maps)
 * and lists the answered maps by name and description; a tap on a map asks for its page and
 * opens it in the browser, or shows why the server refused it.
 */
@RunWith(RobolectricTestRunner::class)
class HeatMapsTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                // A tap asks for the chosen map's page by its id in "status".
                if (fields["status"] == "3") """{"status":1,"url":"/heat/3"}"""
                else if (fields["status"] == "5") """{"status":0}"""
                else """{"status":1,"orders":[{"ID":3,"A_IN":"Centre","A_OUT_1":"Evening demand"},""" +
                    """{"ID":5,"A_IN":"Airport","A_OUT_1":""}]}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    private fun openMaps(): HeatMapsActivity {
        server.logInDriverHere()
        // What the login stores for the driver: the phone typed in, and the city and service of
        // the answered profile.
        AppSettings.setString("PASSWORD", "79161234567")
        AppSettings.setString("DRIVER_CITY", "2")
        AppSettings.setString("APP_TYPE", AppType.INSTANTPAY.name)
        val activity = Robolectric.buildActivity(HeatMapsActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("get_heat_maps")["driver_id"])
        val list = activity.binding.list
        idleUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return activity
    }

    @Test
    fun openingAsksServerForMapsAndListsThem() {
        val activity = openMaps()
        val list = activity.binding.list
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.visibility)
        val first = list.getChildAt(0)
        assertEquals("Centre", first.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Evening demand", first.findViewById<TextView>(R.id.subtitle_view).text.toString())
    }

    @Test
    fun tapOnMapOpensItsPage() {
        val activity = openMaps()
        activity.binding.list.getChildAt(0).performClick()
        server.awaitRequest("get_heat_maps") { it["status"] == "3" }
        var opened: Intent? = null
        idleUntil { opened = shadowOf(activity).nextStartedActivity; opened != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertTrue(opened.dataString!!, opened.dataString!!.contains("/heat/3?phone=79161234567&city=2&type=INSTANTPAY"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun refusedPageShowsTheErrorInTheMessageBox() {
        val activity = openMaps()
        activity.binding.list.getChildAt(1).performClick()
        server.awaitRequest("get_heat_maps") { it["status"] == "5" }
        val box = activity.binding.messageBox
        idleUntil { box.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, box.visibility)
        assertTrue(box.findViewById<TextView>(R.id.mmb_title).text.isNotEmpty())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
