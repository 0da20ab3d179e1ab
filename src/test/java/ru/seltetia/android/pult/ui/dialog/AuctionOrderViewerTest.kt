package ru.seltetia.android.pult.ui.dialog

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.maps.util.OrderStatus
import app.order.Order
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.LocalDispatchServer
import java.util.Calendar

/**
 * In the auction order viewer the driver types a price of his own and offers it: the bid reaches the
 * dispatch server (type=try_get_auction_order, the auction's key and the price) and, once accepted,
 * the viewer closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
class AuctionOrderViewerTest {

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

    @After
    fun resetMapChoice() {
        app.utils.AppUtils.storedFlag = null
    }

    @Test
    fun offeredOwnPriceIsSentAndCloses() {
        server.logInDriverHere()
        val order = Order("au55", OrderStatus.values()[0], ArrayList(), 500, 500, 0, 0, 0, 0, 3000, 55L, 0L, 0L,
            Calendar.getInstance(), 1, "h55")
        // The 2GIS engine needs its native library, absent on the JVM: the Google engine draws the map.
        app.utils.AppUtils.storedFlag = false
        val intent = Intent(RuntimeEnvironment.getApplication(), AuctionOrderViewerDialog::class.java).putExtra("EXTRA_ORDER", order)
        val viewer = Robolectric.buildActivity(AuctionOrderViewerDialog::class.java, intent).setup().get()
        (viewer.binding.priceInput as EditText).setText("600")
        (viewer.binding.cancelButton as View).performClick()
        val fields = server.awaitRequest("try_get_auction_order")
        assertEquals("au55", fields["_id"])
        assertEquals("600", fields["price"])
        val deadline = System.currentTimeMillis() + 5000
        while (!viewer.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(viewer.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).resultCode)
    }
}
