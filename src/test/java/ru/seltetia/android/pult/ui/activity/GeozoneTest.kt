package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.order.adapter.ActionButtonsHolder
import app.model.GeozoneItem
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer

/**
 * Opening the geozone screen asks the dispatch server for the driver's zone
 * (type=get_current_geozone) and shows the answered zone's corners and its mode by name; a mode
 * switch the server refuses goes back to the mode in use.
 */
@RunWith(RobolectricTestRunner::class)
class GeozoneTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                // The mode switch is refused; the zone itself is answered.
                if (fields["type"] == "set_geozone_area") """{"status":0}"""
                else """{"status":1,"zm":1,"geozone":"59.93:30.31;59.95:30.35;59.91:30.38;"}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.close()
            app.utils.AppUtils.storedFlag = null
        }
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** With no map setting the zone's map is the default engine's, 2GIS; else the toggle, kept in AppUtils, picks Google. */
    private fun openZone(googleEngine: Boolean = false): GeozoneActivity {
        app.utils.AppUtils.storedFlag = if (googleEngine) false else null
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(GeozoneActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("get_current_geozone")["driver_id"])
        idleUntil { activity.presenter.points.size >= 3 }
        return activity
    }

    @Test
    fun openingAsksServerForZoneAndShowsIt() {
        val activity = openZone()
        assertTrue(activity.mapView.mapViewController.view is ru.alneria.sdk.map.MapView)
        assertEquals(3, activity.presenter.points.size)
        assertEquals(GeozoneItem.FINISH_INSIDE.ordinal, activity.binding.spinner.selectedItemPosition)
        val shown = activity.binding.spinner.selectedView
        assertEquals(activity.getString(GeozoneItem.FINISH_INSIDE.title), shown.findViewById<TextView>(R.id.gear_name)?.text?.toString())
    }

    @Test
    fun refusedModeSwitchGoesBack() {
        val activity = openZone(googleEngine = true)
        activity.binding.spinner.setSelection(GeozoneItem.GO_HOME.ordinal)
        assertEquals("2", server.awaitRequest("set_geozone_area")["zm"])
        idleUntil { activity.binding.spinner.selectedItemPosition == GeozoneItem.FINISH_INSIDE.ordinal }
        assertEquals(GeozoneItem.FINISH_INSIDE, activity.presenter.selectionMode)
        assertEquals(GeozoneItem.FINISH_INSIDE.ordinal, activity.binding.spinner.selectedItemPosition)
    }

    /** Opens the options sheet (the first button) laid out at 1080x1920 and gives its list. */
    private fun openSheet(activity: GeozoneActivity): RecyclerView {
        activity.binding.fabA.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.optionsBinding!!.body as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun drawnZoneIsSentAndSavedZonePickedBack() {
        val activity = openZone()
        idleUntil { activity.mapRenderer != null }
        val serverZone = ArrayList(activity.presenter.points)
        // The zone shown is saved as "Дом".
        openSheet(activity).getChildAt(0).performClick()
        activity.messageDialog!!.setInputText("Дом")
        activity.messageDialog!!.positiveButton!!.performClick()
        // A new zone is drawn by a drag over four screen points, then done.
        openSheet(activity).getChildAt(1).performClick()
        val drag = listOf(MotionEvent.ACTION_DOWN to (250f to 700f), MotionEvent.ACTION_MOVE to (700f to 700f),
            MotionEvent.ACTION_MOVE to (700f to 1300f), MotionEvent.ACTION_UP to (250f to 1300f))
        for ((action, point) in drag) activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, point.first, point.second, 0))
        activity.binding.doneButton.performClick()
        assertEquals(4, activity.presenter.points.size)
        assertEquals(activity.points, activity.presenter.points)
        shadowOf(activity).clickMenuItem(R.id.action_submit)
        val sent = activity.points.joinToString(";") { "${it.latitude}:${it.longitude}" }
        assertEquals(sent, server.awaitRequest("set_geozone_area") { it.containsKey("geozone") }["geozone"])
        // The saved zone is listed by its name, and picking it shows its points.
        val sheet = openSheet(activity)
        assertEquals("Дом", (sheet.getChildViewHolder(sheet.getChildAt(2)) as ActionButtonsHolder).title.text.toString())
        sheet.getChildAt(2).performClick()
        idleUntil { activity.presenter.points.size == 3 }
        assertEquals(serverZone, activity.presenter.points)
    }
}
