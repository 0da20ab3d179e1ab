package ru.seltetia.android.pult.ui.activity

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.error.ErrorCode
import app.maps.util.PaymentType
import app.model.TripSummary
import app.overlay.views.QuanetroView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer
import testsupport.freshComponent

/**
 * The taximeter screens: the finished trip's ticket sends its payment (create_ticket) and an accepted
 * ticket can't be paid again; the trip screen refuses a calculation with no executing order; the
 * floating taximeter opens the trip screen.
 */
@RunWith(RobolectricTestRunner::class)
class QuanetroTicketTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The app component outlives a test, with the executing orders that earlier classes loaded;
            // this class's application builds its own, with none.
            freshComponent()
            server = LocalDispatchServer { """{"status":1}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun paidTicketIsSentAndLocked() {
        server.logInDriverHere()
        val trip = TripSummary(9001L, 1, 500, 0, PaymentType.ACCOUNT, PaymentType.UNKNOWN, 0, 0L, 600L, 0L, 4.2, 0L,
            0, 0, 0, 0, 0, 0, 0, 0, false, 0, 0, 0, false)
        val intent = Intent(RuntimeEnvironment.getApplication(), QuanetroTicketActivity::class.java)
            .putExtra("EXTRA_DATA_MODEL", trip).putExtra("EXTRA_SET_STATUS", 3)
        val screen = Robolectric.buildActivity(QuanetroTicketActivity::class.java, intent).setup().get()
        screen.binding.payButton.performClick()

        val sent = server.awaitRequest("create_ticket")
        assertEquals("9001", sent["ID_ORDER"])
        assertEquals("500", sent["amount"])
        assertEquals("6", sent["payment_type"])
        val end = System.currentTimeMillis() + 5000
        while (screen.binding.payButton.isEnabled && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(screen.binding.payButton.isEnabled)
    }

    /** With no executing order the calculation is refused with the order-not-found message. */
    @Test
    fun calculationWithoutOrderShowsOrderNotFound() {
        val screen = Robolectric.buildActivity(QuanetroActivity::class.java).setup().get()
        screen.binding.calculateButton.performClick()
        val end = System.currentTimeMillis() + 5000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(screen.presenter.apiErrorUtils.getErrorCodeMessage(ErrorCode.QUANETRO_ORDER_NOT_FOUND), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.binding.fullscreenProgress.visibility)
    }

    /**
     * An accepted calculation (sendTicket closes the trip screen, then gives it the trip as its
     * destination) opens the trip's receipt in ticket mode: nothing to pay there.
     */
    @Test
    fun acceptedCalculationOpensTheReceiptInTicketMode() {
        server.logInDriverHere()
        val trip = TripSummary(9002L, 1, 500, 0, PaymentType.ACCOUNT, PaymentType.UNKNOWN, 0, 0L, 600L, 0L, 4.2, 0L,
            0, 0, 0, 0, 0, 0, 0, 0, false, 0, 0, 0, false)
        val screen = Robolectric.buildActivity(QuanetroActivity::class.java).setup().get()
        screen.presenter.viewState.close()
        screen.presenter.viewState.setDestination(trip)
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(QuanetroTicketActivity::class.java.name, opened.component!!.className)
        val receipt = Robolectric.buildActivity(QuanetroTicketActivity::class.java, opened).setup().get()
        assertTrue(receipt.presenter.isTicketMode)
        assertEquals(9002L, receipt.presenter.orderId)
        assertEquals(View.GONE, receipt.binding.payButton.visibility)
    }

    /**
     * The floating taximeter, built and shown as the service's tick shows it while the taximeter counts
     * (drawing over other apps allowed), is a word with room; a tap on it opens the taximeter screen.
     */
    @Test
    fun floatingTaximeterTapOpensTaximeter() {
        val app = RuntimeEnvironment.getApplication()
        ShadowSettings.setCanDrawOverlays(true)
        val bubble = QuanetroView(app, "Quanetro", R.layout.view_quanetro_floating)
        bubble.show()
        shadowOf(Looper.getMainLooper()).idle()
        val text = bubble.quanetroText!!
        assertTrue(bubble.isShowing() && text.text.isNotBlank() && text.width > 0 && text.height > 0)

        // A touch released where it went down, without dragging.
        val time = SystemClock.uptimeMillis()
        bubble.view!!.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 40f, 20f, 0))
        bubble.view!!.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, 40f, 20f, 0))
        assertEquals(QuanetroActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        bubble.dismiss()
    }
}
