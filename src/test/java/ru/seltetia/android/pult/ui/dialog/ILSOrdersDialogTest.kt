package ru.seltetia.android.pult.ui.dialog

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponentHolder
import app.di.DriverUtils
import app.fare.OrderResponseParser
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer

/**
 * The ILS offer window lists the orders the background check handed it; taking one and confirming
 * books it from the pool with the dispatch server (type=book_order_from_pool), and the window closes,
 * after a refusal with the server's message.
 */
@RunWith(RobolectricTestRunner::class)
class ILSOrdersDialogTest {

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

    @Test
    fun takingOfferedOrderBooksItAndCloses() {
        answer = """{"status":1}"""
        val dialog = openAndTakeOrder()
        val fields = server.awaitRequest("book_order_from_pool")
        assertEquals("4711", fields["driver_id"])
        assertEquals("2", fields["up_v"])
        awaitMainLooper { dialog.isFinishing }
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun refusedBookingShowsServerMessageAndCloses() {
        answer = """{"status":0,"custom_msg":"Order already taken"}"""
        val dialog = openAndTakeOrder()
        server.awaitRequest("book_order_from_pool")
        awaitMainLooper { dialog.isFinishing }
        assertEquals("Order already taken", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isFinishing)
    }

    /** Opens the window with one offered order, checks it is listed, and takes it. */
    private fun openAndTakeOrder(): ILSOrdersDialog {
        server.logInDriverHere()
        // Robolectric's network clock counts from boot, inside the fraud check's block window; a
        // device without network time falls back to the app's clock.
        ShadowSystemClock.setNetworkTimeAvailable(false)
        // The orders as the background check parses them from its pool answer.
        val bridge = AppComponentHolder.getAppComponent().timeProvider.get() as DriverUtils
        val orders = OrderResponseParser.parseOrders(
            OrderResponseParser(bridge), JSONObject("""{"status":1,"array":[{"id":801,"tp":6,"c":810,"uv":2}]}""")
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), ILSOrdersDialog::class.java)
            .putParcelableArrayListExtra("EXTRA_ORDERS", orders)
        val dialog = Robolectric.buildActivity(ILSOrdersDialog::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = dialog.binding.fourth as RecyclerView
        assertEquals("810", list.getChildAt(0).findViewById<TextView>(R.id.amount_view).text.toString().substringBefore('\u00a0'))
        (dialog.binding.third as View).performClick()
        // The confirmation's accept button.
        ShadowDialog.getLatestDialog().findViewById<View>(2131362413).performClick()
        return dialog
    }

    private fun awaitMainLooper(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
