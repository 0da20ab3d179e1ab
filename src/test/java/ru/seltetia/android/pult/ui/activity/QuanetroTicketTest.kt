package ru.seltetia.android.pult.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import app.error.ErrorCode
import app.maps.util.PaymentType
import app.model.TripSummary
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The taximeter screens: the finished trip's ticket sends its payment (create_ticket) and an accepted
 * ticket can't be paid again; the trip screen refuses a calculation with no executing order.
 */
@RunWith(RobolectricTestRunner::class)
class QuanetroTicketTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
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
}
