package ru.seltetia.android.pult.ui.dialog

import android.content.Intent
import android.os.Looper
import android.view.View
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
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText
import testsupport.LocalDispatchServer

/**
 * Sending an order's receipt: the typed e-mail goes to the dispatch server with the order's id
 * (pult_send_kkm_data), and an accepted send marks the order as sent.
 */
@RunWith(RobolectricTestRunner::class)
class SendTicketTest {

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
    fun typedEmailIsSentWithTheOrder() {
        server.logInDriverHere()
        val intent = Intent(RuntimeEnvironment.getApplication(), SendTicketDialog::class.java)
            .putExtra("EXTRA_ORDER_ID", 9001L)
        val dialog = Robolectric.buildActivity(SendTicketDialog::class.java, intent).setup().get()

        (dialog.binding.titleView as FixedTextInputEditText).setText("driver@example.com")
        (dialog.binding.target as View).performClick()
        val sent = server.awaitRequest("pult_send_kkm_data")
        assertEquals("9001", sent["order_id"])
        assertEquals("driver@example.com", sent["email"])

        val end = System.currentTimeMillis() + 5000
        while (9001L !in SendTicketDialog.pendingTicketIds && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(9001L in SendTicketDialog.pendingTicketIds)
    }
}
