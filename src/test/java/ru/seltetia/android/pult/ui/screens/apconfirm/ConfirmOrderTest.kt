package ru.seltetia.android.pult.ui.screens.apconfirm

import android.app.KeyguardManager
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.address2.AddressDetails
import app.address2.AddressEntity
import app.address2.ItemType
import app.address2.PlaceKind
import app.geo2.LatLngPoint
import app.maps.util.PaymentType
import app.order3.ConfigInfo
import app.order3.RideSummary
import app.settings2.WorkStatusManager
import java.time.Duration
import java.util.Calendar
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.LocalDispatchServer

/**
 * The window of an automatically offered order: pressing its button sends the confirmation
 * (type=confirm_order_default) with the order's id and version; an accepted answer closes the
 * window silently, a refused one closes it showing the server's message; sliding cancel closes it
 * and tells the server the window finished (type=on_screen_finished).
 */
@RunWith(RobolectricTestRunner::class)
class ConfirmOrderTest {

    companion object {
        @Volatile
        private var answer = """{"status":1}"""
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { answer }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /** Opens the window for an offered order (id 90210, version 3). */
    private fun openWindow(): ConfirmOrderActivity {
        server.logInDriverHere()
        // The order arrives as offered automatically: its confirmation time (30 s by default) starts now.
        WorkStatusManager.onAutoOrder()
        // The toggle, as kept in AppUtils, picks the Google engine for this map (MainScreenTest runs the default, 2GIS).
        app.utils.AppUtils.storedFlag = false
        // A locked screen, as the window is shown over: Robolectric's keyguard calls back only then.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val pickup = AddressEntity(0.0, LatLngPoint(55.75, 37.61), ItemType.HIGHWAY, "", AddressDetails("ru", "Lenina", "5", "", "", "", ""),
            itemId = null, user = null, idType = null, rate = 0L, source = PlaceKind.UNKNOWN)
        val order = RideSummary(90210L, Calendar.getInstance(), pickup, pickup, 1, 2.5, false, null, 0, 300.0, 0.0, 1, 300.0, 0, "",
            ConfigInfo.NONE, 0, 0, 0, 0, PaymentType.CASH, PaymentType.CASH, "1 km", 0, 0, "", "tag7", 0L, 3, 0L, 0, 0, false)
        val intent = Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity::class.java).putExtra("EXTRA_ORDER", order)
        return Robolectric.buildActivity(ConfirmOrderActivity::class.java, intent).setup().get()
    }

    /** Opens the window, presses confirm and waits for it to close. */
    private fun confirmOrder(): Map<String, String> {
        val activity = openWindow()
        activity.binding.confirmButton.performClick()
        val fields = server.awaitRequest("confirm_order_default")
        val end = System.currentTimeMillis() + 5000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
        return fields
    }

    @Test
    fun confirmingSendsTheOrderAndAcceptedAnswerClosesTheWindow() {
        answer = """{"status":1}"""
        val fields = confirmOrder()
        assertEquals("90210", fields["status"])
        assertEquals("3", fields["up_v"])
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedConfirmationShowsTheServersMessage() {
        answer = """{"status":0,"custom_msg":"Taken by another driver"}"""
        confirmOrder()
        assertEquals("Taken by another driver", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun slidingCancelTellsTheServerTheWindowFinished() {
        answer = """{"status":1}"""
        val activity = openWindow()
        // The driver slides the cancel knob to its end.
        val slide = activity.binding.cancelSlide
        slide.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        slide.layout(0, 0, 400, 100)
        slide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 50f, 0))
        slide.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 310f, 50f, 0))
        slide.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 310f, 50f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("90210", server.awaitRequest("on_screen_finished")["timestamp"])
        assertTrue(activity.isFinishing)
    }
}
