package ru.seltetia.android.pult.ui.screens.ap_settings

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.di3.DeviceUtils
import app.maps.util.AppType
import app.driver.settings.RadiusSettingsController
import app.settings.AppSettings
import app.settings.SettingsStore
import com.google.android.material.slider.Slider
import org.json.JSONObject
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
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzFragment
import ru.seltetia.android.pult.ui.screens.ap_settings.dialog.TaxiConfirmSelectionSettingsDialog
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * The auto-pick settings screen (taxi page) asks the dispatch server for the selection settings
 * and shows the answered search radius; a changed radius is saved with set_selection_settings.
 * The confirm dialog before a shift opens saves with open_shift and closes.
 */
@RunWith(RobolectricTestRunner::class)
class SelectionSettingsTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Read by ApiResponseParser.parseOrderOptions: "rad_search" is the radius (md=1 shows
            // it on a slider), "ap_av"/"ap_en" the tariffs on offer and chosen, "opt_auto" options.
            server = LocalDispatchServer {
                if (refuseSave && it["type"] == "set_selection_settings") return@LocalDispatchServer """{"status":0}"""
                """{"status":1,"rad_search":4000,"md":1,"ap_av":"1","ap_en":"1","opt_auto":[{"p":"dis_nal","id":5,"n":"Cash","v":1,"e":1}]}"""
            }
        }

        /** Whether the server refuses a save. */
        @Volatile
        private var refuseSave = false

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun answeredRadiusShowsAndChangedRadiusIsSaved() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(SelectionSettingsActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("get_selection_settings")["driver_id"])
        val slider = activity.findViewById<Slider>(2131362507)!!
        idleUntil { slider.value == 4000f }
        assertEquals(4000f, slider.value)

        slider.value = 5000f
        shadowOf(activity).clickMenuItem(R.id.actionRefresh)
        assertEquals("5000", server.awaitRequest("set_selection_settings")["radius_search"])
    }

    /** The freight page: a save the server refused leaves the change unsaved, so the next save sends it again. */
    @Test
    fun freightSaveRefusedIsSentAgain() {
        server.logInDriverHere()
        AppSettings.setString("APP_TYPE", AppType.GF.name)
        refuseSave = true
        try {
            val activity = Robolectric.buildActivity(SelectionSettingsActivity::class.java).setup().get()
            server.awaitRequest("get_selection_settings")
            val presenter = activity.supportFragmentManager.fragments.filterIsInstance<APSettGruzFragment>().single().presenter
            idleUntil { presenter.loadJob?.isActive == false }
            // As the radius spinner hands a picked step on.
            presenter.setRadius(5000)
            shadowOf(activity).clickMenuItem(R.id.actionRefresh)
            assertEquals("5000", server.awaitRequest("set_selection_settings")["radius_search"])
            idleUntil { presenter.refreshJob?.isActive == false }

            refuseSave = false
            shadowOf(activity).clickMenuItem(R.id.actionRefresh)
            assertEquals("5000", server.awaitRequest("set_selection_settings")["radius_search"])
        } finally {
            refuseSave = false
            AppSettings.remove("APP_TYPE")
        }
    }

    /** A maximum radius of 7.25 km (off the 500 m step) still draws the slider, in steps of 250 m. */
    @Test
    fun maximumRadiusOffTheCoarseStepStillDraws() {
        // The settings the app holds, as loaded from the server.
        val settings = DeviceUtils.instance!!
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("""{"max_selection_radius_km":7.25}""")), false)
        try {
            server.logInDriverHere()
            val activity = Robolectric.buildActivity(SelectionSettingsActivity::class.java).setup().get()
            server.awaitRequest("get_selection_settings")
            val slider = activity.findViewById<Slider>(2131362507)!!
            idleUntil { slider.value == 4000f }
            // Drawn as the screen draws it: a range that the step does not divide throws.
            slider.draw(Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)))
            assertEquals(7250f, slider.valueTo)
            assertEquals(250f, slider.stepSize)
        } finally {
            settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{}")), false)
        }
    }

    @Test
    fun confirmDialogSavesWithOpenShiftAndCloses() {
        server.logInDriverHere()
        val intent = Intent().putExtra("EXTRA_OPEN_SHIFT_BOOL", true)
        val dialog = Robolectric.buildActivity(TaxiConfirmSelectionSettingsDialog::class.java, intent).setup().get()
        server.awaitRequest("get_selection_settings")
        // The answered rows (tariffs, options) are listed once the load is done.
        val list = dialog.findViewById<RecyclerView>(2131363297)!!
        idleUntil { list.childCount > 0 }
        dialog.findViewById<View>(R.id.secondary_button).performClick()
        val fields = server.awaitRequest("set_selection_settings")
        assertEquals("1", fields["open_shift"])
        assertEquals("1", fields["ap_en"])
        idleUntil { dialog.isFinishing }
        assertTrue(dialog.isFinishing)
    }

    /** The radius the server switched off stays off over a restart. */
    @Test
    fun radiusSwitchedOffStaysOffOverARestart() {
        // As the app keeps the server's radius settings (MessageDispatchLambda).
        AppSettings.radiusEnabledPref.setBoolean(false)
        try {
            // A restart: nothing held in memory; the radius settings are built as the app's
            // component builds them at a start (ServiceProvider kind 1).
            SettingsStore.cache.clear()
            val radius = RadiusSettingsController()
            assertFalse(radius.enabled)
            assertFalse(radius.flow.value.radiusEditable)
        } finally {
            AppSettings.remove(AppSettings.settingsSelectionRadiusEditable.key)
        }
    }

}
