package ru.seltetia.android.pult.ui.screens.lorvodex.auction

import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.AfterClass
import app.order.Order
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.AuctionOrderViewerDialog
import testsupport.LocalDispatchServer

/**
 * The auction orders window that the service puts over other screens asks the dispatch server for
 * the auction orders (type=get_auction_orders) and lists the answered ones; a tap on one opens its
 * price offer.
 */
@RunWith(RobolectricTestRunner::class)
class AuctionOrdersDialogTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { """{"status":1,"au_hash":"a7","array":[{"id":704,"tp":0,"c":730},{"id":705,"tp":0,"c":820}]}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun windowListsAnsweredAuctionOrders() {
        server.logInDriverHere()
        val dialog = Robolectric.buildActivity(AuctionOrdersDialog::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("get_auction_orders")["driver_id"])
        val list = dialog.binding.ordersList
        val deadline = System.currentTimeMillis() + 5000
        while (list.childCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals("730", list.getChildAt(0).findViewById<TextView>(R.id.amount_view).text.toString().substringBefore('\u00a0'))
        assertEquals(View.GONE, dialog.binding.messageView.visibility)

        // A tap on an order leads to its price offer, in place of the window.
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(dialog).nextStartedActivity
        assertEquals(AuctionOrderViewerDialog::class.java.name, started.component!!.className)
        val order = started.getParcelableExtra<Order>("EXTRA_ORDER")!!
        assertEquals("704", order.orderKey)
        assertEquals(730, order.price)
        assertTrue(dialog.isFinishing)
    }
}
