package ru.seltetia.android.pult.ui.screens.lorvodex

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.driver.settings.InspectionStatus
import app.ui.picker.MessageType
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.PoolAuctionOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import ru.seltetia.android.pult.ui.view.MMessageBox
import testsupport.LocalDispatchServer
import testsupport.findText
import java.time.Duration

/**
 * The order pools (open, pre-order, ILS, auction) ask the dispatch server (a local HTTPS socket) for their
 * orders, the type's bit in "type", and list the answered orders; a refused answer shows the error.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class OrderPoolTest {

    companion object {
        @Volatile
        private var answer = "{}"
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

    @Test
    fun openingAsksServerForOpenCityOrders() {
        server.logInDriverHere()
        answer = """{"status":0}"""
        Robolectric.buildActivity(PoolOpenActivity::class.java).setup()
        // The orders request of the pult API carries the order types as bits in "type" (that
        // field replaces the request's name); the open pool asks for CITY, code 0, so bit 1.
        val fields = server.awaitRequest("1")
        assertEquals("4711", fields["driver_id"])
    }

    @Test
    fun refusedAnswerShowsConnectionError() {
        server.logInDriverHere()
        answer = """{"status":0}"""
        val activity = Robolectric.buildActivity(PoolOpenActivity::class.java).create().start().postCreate(null).resume().get()
        server.awaitRequest("1")
        val box = activity.findViewById<MMessageBox>(2131363167)!!
        val deadline = System.currentTimeMillis() + 5000
        while (box.current_state != MessageType.CONNECTION_ERROR && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(MessageType.CONNECTION_ERROR, box.current_state)
        assertEquals(View.VISIBLE, box.visibility)
    }

    @Test
    fun auctionPoolListsServedOrder() {
        server.logInDriverHere()
        answer = """{"status":1,"au_hash":"a1","array":[{"id":504,"tp":0,"c":610}]}"""
        val activity = Robolectric.buildActivity(PoolAuctionOrdersActivity::class.java).setup().get()
        server.awaitRequest("get_auction_orders")
        assertEquals("610", shownAmount(activity.binding.ordersList))
        // The answer's hash is kept, so the same hash in a later status answer reloads nothing.
        assertEquals("a1", activity.presenter.auctionHash)
    }

    @Test
    fun ilsPoolListsServedOrder() {
        server.logInDriverHere()
        // The ILS pool asks the server only while the status answer has given an ILS hash.
        InspectionStatus.statusText = "h1"
        answer = """{"status":1,"array":[{"id":503,"tp":6,"c":510}]}"""
        val activity = Robolectric.buildActivity(PoolILSOrdersActivity::class.java).setup().get()
        server.awaitRequest("64") // ILS is code 6
        InspectionStatus.statusText = null
        assertEquals("510", shownAmount(activity.findViewById(2131363297)))
    }

    @Test
    fun preOrderPoolListsServedPreOrderAndOpensIt() {
        server.logInDriverHere()
        answer = """{"status":1,"array":[{"id":502,"tp":10,"c":420,"a":[["Lenina 7","Tula","0","",37.61,54.19,"7"]]}]}"""
        val activity = Robolectric.buildActivity(LorvoDexActivity::class.java).setup().get()
        // The pre-order page waits 3 s before its first load; PRE_ORDERS is code 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        server.awaitRequest("1024")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals("420", shownAmount(list))
        // A tap opens the order viewer, which keeps a pre-order open with its address and take button.
        list.getChildAt(0).performClick()
        val viewer = Robolectric.buildActivity(PoolOrderViewerDialog::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertFalse(viewer.isFinishing)
        val shown = ArrayList<View>()
        viewer.window.decorView.findViewsWithText(shown, "Lenina 7", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(shown.isNotEmpty())
        assertEquals(viewer.getString(2131951670), viewer.binding.positiveButton.text.toString())
    }

    // Named to run last: the app component outlives a test, and its loader keeps a loaded pool 15 s.
    @Test
    fun servedOrderIsListed() {
        server.logInDriverHere()
        // Read by OrderResponseParser.parseOrders: "array" of orders; "c" is the cost a list card
        // shows, "a" the addresses (street, city, entrance, phone, coordinates, house).
        answer = """{"status":1,"array":[{"id":501,"tp":0,"c":350,"a":[["Lenina 7","Tula","0","",37.61,54.19,"7"],""" +
            """["Sovetskaya 2","Tula","0","",37.62,54.2,"2"]]},{"id":507,"tp":0,"c":410,"a":[["Mira 1","Tula","0","",37.6,54.18,"1"]]}]}"""
        val activity = Robolectric.buildActivity(PoolOpenActivity::class.java).setup().get()
        server.awaitRequest("1")
        val list = activity.findViewById<RecyclerView>(2131363297)
        shownAmount(list)
        // Each card shows its order's price, its pick-up and its destination.
        val card = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.amount_view).text.startsWith("350") }
        val shown = ArrayList<View>()
        for (street in listOf("Lenina 7", "Sovetskaya 2")) card.findViewsWithText(shown, street, View.FIND_VIEWS_WITH_TEXT)
        assertEquals(2, shown.size)
        // The sort picker's "by price" row, closed, puts the dearer order first.
        shadowOf(activity).clickMenuItem(R.id.action_sort)
        shadowOf(Looper.getMainLooper()).idle()
        val picker = activity.sortDialog!!.dialog!!
        findText(picker.customView!!, activity.getString(R.string.order_filter_by_price))!!.performClick()
        picker.positiveButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("410", shownAmount(list))
    }

    /** The amount on the first card [list] shows, once it is visible with a card (5 s at most). */
    private fun shownAmount(list: RecyclerView): String {
        val deadline = System.currentTimeMillis() + 5000
        while ((list.childCount == 0 || list.visibility != View.VISIBLE) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.VISIBLE, list.visibility)
        return list.getChildAt(0).findViewById<TextView>(R.id.amount_view).text.toString().substringBefore('\u00a0')
    }
}
