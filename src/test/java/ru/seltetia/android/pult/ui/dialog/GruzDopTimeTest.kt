package ru.seltetia.android.pult.ui.dialog

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.chat.OrderTimerHelper
import app.di.AppComponentHolder
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import order.state.LifecycleEvent
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.WheelView
import testsupport.LocalDispatchServer
import testsupport.freshComponent
import testsupport.idleUntil

/**
 * A cargo order's timer is finished with the extra time the driver picks in the extra-time dialog
 * (the window the order's status step opens while the timer runs): a time off the settings' step
 * is refused on the spot, a picked time goes to the server with the order, and an accepted answer
 * finishes the timer.
 */
@RunWith(RobolectricTestRunner::class)
class GruzDopTimeTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** The cargo order timer on (pltgot), extra time in steps of 5 minutes. */
        private const val SETTINGS = """{"status":1,"gf_dop_h_round":5,"plt_sett":{"pltgot":1}}"""

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The app component outlives a test; this test's application builds its own.
            freshComponent()
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    // The app's own load of the settings, started with the app, may end after the test
                    // applies them: it gets the same settings.
                    "settings" -> SETTINGS
                    "12" -> """{"status":1,"array":[{"id":9001,"tp":3,"c":350,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]}]}"""
                    // Order 9001's timer, started 2 h 1 min ago with 30 s counted before: 2 h 0 min 30 s,
                    // 121 minutes, 125 in steps of 5.
                    "gruz_order_timer_get_state" -> """{"status":1,"gtr":{"state":1,"tp":30,"s":"${
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("Europe/Moscow") }
                            .format(Date(System.currentTimeMillis() - 7_260_000L))}"}}"""
                    // An unreadable answer to 65 minutes, an accepted one to any other time.
                    "gruz_order_timer_set_state" -> if (fields["mins"] == "65") "busy" else """{"status":1}"""
                    else -> "{}"
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @After
    fun resetStatus() = WorkStatusManager.setStatus(DriverStatus.DEFAULT)

    /** Opens the extra-time dialog as the status step does, turns it to [hours] and [minutes], and confirms. */
    private fun confirm(hours: Int, minutes: Int) {
        val intent = Intent(RuntimeEnvironment.getApplication(), DialogWrapper::class.java)
            .putExtra("EXTRA_TYPE", "type_gf_finish_order_timer")
        val dialog = Robolectric.buildActivity(DialogWrapper::class.java, intent).setup().get().gfFinishOrderTimer!!
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The dialog's window laid out as on a screen, so that its wheels scroll.
        dialog.wrapper!!.dialog!!.window!!.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            layout(0, 0, 1080, measuredHeight)
        }
        turn(dialog.wheelMinutes!!, hours)
        turn(dialog.wheelSeconds!!, minutes)
        assertEquals(hours * 60 + minutes, dialog.timerSeconds)
        dialog.wrapper!!.secondaryButton!!.performClick()
    }

    /** Turns [wheel] as a finger does: scrolled to [index] and let go, it settles there. */
    private fun turn(wheel: WheelView, index: Int) {
        wheel.scrollTo(0, index * wheel.itemHeight)
        wheel.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun pickedExtraTimeFinishesTheOrderTimer() {
        server.logInDriverHere()
        val component = AppComponentHolder.component()
        // The driver's settings as the app applies the server's.
        val settings = component.pultSettingsProvider.get()
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject(SETTINGS)), false)
        // The client is on board of order 9001.
        server.runOrder(9001L)
        WorkStatusManager.setStatus(DriverStatus.CLIENT_IN_CAR)
        // A device without network time: the timer counts by the device clock.
        ShadowSystemClock.setNetworkTimeAvailable(false)
        val timer = component.resolverProvider.get() as OrderTimerHelper
        timer.syncState()
        server.awaitRequest("gruz_order_timer_get_state")
        idleUntil { timer.state == LifecycleEvent.RUNNING }

        // 1 h 2 min is off the 5-minute step: refused on the spot, with nothing sent.
        confirm(1, 2)
        val offStep = RuntimeEnvironment.getApplication().getString(R.string.str_7f1302fc, 5)
        idleUntil { ShadowToast.getTextOfLatestToast() == offStep }
        assertEquals(offStep, ShadowToast.getTextOfLatestToast())
        // 1 h 5 min is sent; its unreadable answer shows the default error and the timer runs on.
        confirm(1, 5)
        assertEquals("65", server.awaitRequest("gruz_order_timer_set_state")["mins"])
        val error = component.createRouteClient().getDefaultErrorMessage()
        idleUntil { ShadowToast.getTextOfLatestToast() == error }
        assertEquals(error, ShadowToast.getTextOfLatestToast())
        assertEquals(LifecycleEvent.RUNNING, timer.state)
        // 2 h is sent with the order and the finished state; the accepted answer finishes the timer.
        confirm(2, 0)
        val fields = server.awaitRequest("gruz_order_timer_set_state") { it["mins"] == "120" }
        assertEquals("9001", fields["order_id"])
        assertEquals(LifecycleEvent.FINISHED.code.toString(), fields["state"])
        idleUntil { timer.state == LifecycleEvent.FINISHED }
        assertEquals(LifecycleEvent.FINISHED, timer.state)
    }
}
