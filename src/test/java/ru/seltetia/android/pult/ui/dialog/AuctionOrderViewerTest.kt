package ru.seltetia.android.pult.ui.dialog

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.maps.util.OrderStatus
import app.order.Order
import org.json.JSONObject
import org.junit.After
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
import java.util.Calendar

/**
 * In the auction order viewer the driver takes the order at its price, or types a price of his own
 * and offers it: the bid reaches the dispatch server (type=try_get_auction_order, the auction's key
 * and the price) and, once accepted, the viewer closes (an own price with RESULT_OK).
 */
@RunWith(RobolectricTestRunner::class)
class AuctionOrderViewerTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // An accepted bid's answer: "number" is the status the bid got (1: taken).
            server = LocalDispatchServer { """{"status":1,"number":1}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @After
    fun resetMapChoice() {
        app.utils.AppUtils.storedFlag = null
    }

    /** Opens the viewer for an auction order at 500 (key "au55"). */
    private fun openViewer(): AuctionOrderViewerDialog {
        server.logInDriverHere()
        val order = Order("au55", OrderStatus.values()[0], ArrayList(), 500, 500, 0, 0, 0, 0, 3000, 55L, 0L, 0L,
            Calendar.getInstance(), 1, "h55")
        // The toggle, as kept in AppUtils, picks the Google engine for this map (MainScreenTest runs the default, 2GIS).
        app.utils.AppUtils.storedFlag = false
        val intent = Intent(RuntimeEnvironment.getApplication(), AuctionOrderViewerDialog::class.java).putExtra("EXTRA_ORDER", order)
        return Robolectric.buildActivity(AuctionOrderViewerDialog::class.java, intent).setup().get()
    }

    /** Runs the main looper until [viewer] finishes or 5 s pass. */
    private fun awaitFinish(viewer: AuctionOrderViewerDialog) {
        val deadline = System.currentTimeMillis() + 5000
        while (!viewer.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun acceptingAtTheOrdersPriceIsSentAndCloses() {
        val viewer = openViewer()
        (viewer.binding.acceptButton as View).performClick()
        val fields = server.awaitRequest("try_get_auction_order")
        assertEquals("au55", fields["_id"])
        assertEquals("500", fields["price"])
        awaitFinish(viewer)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun offeredOwnPriceIsSentAndCloses() {
        val viewer = openViewer()
        (viewer.binding.priceInput as EditText).setText("600")
        (viewer.binding.cancelButton as View).performClick()
        val fields = server.awaitRequest("try_get_auction_order")
        assertEquals("au55", fields["_id"])
        assertEquals("600", fields["price"])
        awaitFinish(viewer)
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).resultCode)
    }

    /** With no price step set (auction_price_step 0), the driver emptying the price sees no error. */
    @Test
    fun emptiedPriceWithAZeroStepShowsNoError() {
        // The settings the app holds, as loaded from the server.
        val settings = app.di3.DeviceUtils.instance!!
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("""{"auction_price_step":0}""")), false)
        try {
            val viewer = openViewer()
            (viewer.binding.priceInput as EditText).setText("")
            assertEquals(View.INVISIBLE, (viewer.binding.errorText as View).visibility)
        } finally {
            settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{}")), false)
        }
    }
}
