package ru.seltetia.android.pult.ui.screens.closeorder

import android.content.Intent
import android.os.Looper
import app.di.AppComponentHolder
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

/**
 * Closing the executing order: the close dialog, opened with the order and the status to set,
 * shows the order's sum; its close button sends close_order with the order's id and the status,
 * and an accepted answer closes the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class CloseOrderTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    // The executing orders (bits 2 and 3): one cash order.
                    "12" -> """{"status":1,"array":[{"id":9001,"tp":3,"c":350,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]}]}"""
                    "close_order" -> """{"status":1}"""
                    else -> "{}"
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /** Runs the main looper until [done] holds or 5 s pass. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun closingSendsTheOrderAndAcceptedAnswerClosesTheDialog() {
        server.logInDriverHere()
        val helper = AppComponentHolder.component().executingOrdersProvider.get()
        helper.reloadOrders(true)
        server.awaitRequest("12")
        idleUntil { helper.findOrder(9001L) != null }
        val intent = Intent(RuntimeEnvironment.getApplication(), CloseOrderDialog::class.java)
            .putParcelableArrayListExtra("EXTRA_ORDERS", arrayListOf(helper.findOrder(9001L)!!))
            .putExtra("EXTRA_SET_STATUS", 5)
        val dialog = Robolectric.buildActivity(CloseOrderDialog::class.java, intent).setup().get()
        // The dialog shows the order's sum to be paid.
        idleUntil { dialog.binding.paidAmountText.text.isNotEmpty() }
        assertEquals("350", dialog.binding.paidAmountText.text.toString())
        dialog.binding.buttonCloseOrder.performClick()
        val fields = server.awaitRequest("close_order")
        assertEquals("9001", fields["ID_ORDER"])
        assertEquals("5", fields["status"])
        idleUntil { dialog.isFinishing }
        assertTrue(dialog.isFinishing)
    }
}
