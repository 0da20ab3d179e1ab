package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponentHolder
import app.picker.PickerDialogController
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import app.ui.callbacks.Badge
import com.bumptech.glide.c_2
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * The work-status panel on the main map screen: its switch sends an offline driver's shift-open
 * request and shows the status reported next; a status chosen in its picker is sent as change_status.
 */
@RunWith(RobolectricTestRunner::class)
class WorkStatusTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Accepts every request, after a pause as over a network, so the busy state can be seen.
            server = LocalDispatchServer { Thread.sleep(300); """{"status":1}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    private var screen: ActivityController<MainActivity>? = null

    /** The panel's presenter is app-wide: the screen is closed so its panel leaves it. */
    @After
    fun logOut() {
        screen?.destroy()
        listOf("IS_REGISTERED", "TEMP_HAS_SUCCESSFULLY_LOGIN", "TEMP_LOCATION_PERM_DESCRIPTION_SHOWN").forEach(AppSettings::remove)
        app.utils.AppUtils.storedFlag = null
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
    }

    /** The main screen of a logged-in, offline driver, with the work-status panel on its map page. */
    private fun offlinePanel(): WorkStatusView {
        AppSettings.setBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true)
        AppSettings.setBoolean("IS_REGISTERED", true)
        AppSettings.setBoolean("TEMP_LOCATION_PERM_DESCRIPTION_SHOWN", true)
        app.utils.AppUtils.storedFlag = false
        server.logInDriverHere()
        WorkStatusManager.setStatus(DriverStatus.OFFLINE)
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen!!.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The map page's top panel.
        return main.supportFragmentManager.findFragmentByTag(Badge.MAP.name)!!.requireView().findViewById(R.id.optional_view)
    }

    @Test
    fun switchingOnSendsShiftOpenAndTheAnswerEndsTheBusyState() {
        val panel = offlinePanel()
        assertFalse(panel.views.switchView.isChecked)
        panel.views.switchView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, panel.views.progressView.visibility)
        assertFalse(panel.views.switchView.isEnabled)

        assertEquals("4711", server.awaitRequest("shift_open")["driver_id"])
        idleUntil { panel.views.switchView.isEnabled }
        assertTrue(panel.views.switchView.isEnabled)
        assertEquals(View.GONE, panel.views.progressView.visibility)

        // The driver's state the server reports next (as the service applies it): choosing orders.
        WorkStatusManager.setStatus(DriverStatus.SELECTION_ORDER)
        idleUntil { panel.views.switchView.isChecked }
        assertTrue(panel.views.switchView.isChecked)
        assertEquals(panel.context.getString(c_2.getDescriptionResId(DriverStatus.SELECTION_ORDER)) + "\u25BC", panel.views.statusText.text.toString())
    }

    /**
     * A state answer that changes only the experience status ("apz_sts" 0: work disabled) redraws
     * the panel: it says so, and its switch goes off.
     */
    @Test
    fun experienceStatusAloneRedrawsThePanel() {
        val panel = offlinePanel()
        applyState("""{"sts":1,"sa":8}""")
        idleUntil { panel.views.switchView.isChecked }
        applyState("""{"sts":1,"sa":8,"apz_sts":0}""")
        idleUntil { !panel.views.switchView.isChecked }
        assertFalse(panel.views.switchView.isChecked)
        assertEquals(panel.context.getString(R.string.driver_status_disabled), panel.views.statusText.text.toString())
        // A state answer without it ends the experience status.
        applyState("""{"sts":1,"sa":8}""")
        idleUntil { panel.views.switchView.isChecked }
    }

    /** Applies the driver's state [answer] as the service applies its position's answer. */
    private fun applyState(answer: String) {
        val component = AppComponentHolder.getAppComponent()
        val parser = component.sessionManager.get().mapper.apiResponseParser2
        component.motivationManager.get().workSettingsSaver.applySettingsResponse(parser.parseConfig(false, null, JSONObject(answer)))
    }

    @Test
    fun closingTheShiftFromTheStatusPickerSendsTheStatusAndClosesThePicker() {
        val panel = offlinePanel()
        // With the client in the car the picker offers: close order, build route, close shift.
        WorkStatusManager.setStatus(DriverStatus.CLIENT_IN_CAR)
        idleUntil { panel.views.switchView.isChecked }
        panel.findViewById<View>(R.id.workStatusCard).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = panel.workStatusPopup!!
        assertTrue(picker.isShowing())
        val rows = picker.dialog!!.customView as RecyclerView
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, 1920)
        val closeShift = (rows.findViewHolderForAdapterPosition(2) as PickerDialogController.Adapter.Holder).text
        assertEquals(panel.context.getString(R.string.order_action_close_shift).uppercase(), closeShift.text.toString())
        closeShift.performClick()
        picker.dialog!!.positiveButton!!.performClick()

        val fields = server.awaitRequest("change_status")
        assertEquals(DriverStatus.SHIFT_CLOSED.code.toString(), fields["status"])
        assertEquals("4711", fields["driver_id"])
        idleUntil { !picker.isShowing() }
        assertFalse(picker.isShowing())
    }
}
