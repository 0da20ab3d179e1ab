package ru.seltetia.android.pult.ui.dialog

import android.content.Intent
import android.view.View
import app.di.AppComponentHolder
import app.order2.OrdersRepository
import app.order3.OrderType
import kotlinx.coroutines.runBlocking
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
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * Sending an order's receipt: a completed cash order's details offer it when the server allows
 * (pltast), and the typed e-mail goes to the dispatch server with the order's id (pult_send_kkm_data).
 */
@RunWith(RobolectricTestRunner::class)
class SendTicketTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    // The completed orders (bit 4): one paid in cash ("p" 0), one by card.
                    "16" -> """{"status":1,"array":[
                        {"id":9001,"tp":4,"s":3,"c":350,"p":0,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]},
                        {"id":9002,"tp":4,"s":3,"c":420,"p":2,"a":[["Mira 3","Tula","0","",54.2,37.6,"3"]]}]}"""
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun completedCashOrderSendsItsReceiptToTheTypedEmail() {
        server.logInDriverHere()
        // The settings the app holds, as loaded from the server: receipts may be sent (pltast).
        val settings = app.di3.DeviceUtils.instance!!
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("""{"plt_sett":{"pltast":1}}""")), false)
        try {
            // The completed orders, as the completed tab loads them, and the cash one's details as its click opens them.
            val repository = AppComponentHolder.getAppComponent().tariffProvider.get() as OrdersRepository
            val orders = runBlocking { repository.loadOrders(arrayOf(OrderType.COMPLETED)) }.orders
            fun details(id: Long) = Robolectric.buildActivity(DetailsOrderActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), DetailsOrderActivity::class.java)
                    .putExtra("EXTRA_ORDER", orders.single { it.orderId == id })).setup().get()
            // A card order's receipt is not the driver's to send.
            val cardOrder = details(9002L)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(View.GONE, cardOrder.binding.primaryButton.visibility)
            val details = details(9001L)
            idleUntil { details.binding.primaryButton.visibility == View.VISIBLE }
            assertEquals(details.getString(R.string.send_ticket), details.binding.primaryButton.text.toString())
            details.binding.primaryButton.performClick()
            val intent = shadowOf(details).nextStartedActivity
            assertEquals(SendTicketDialog::class.java.name, intent.component!!.className)
            assertEquals(9001L, intent.getLongExtra("EXTRA_ORDER_ID", -1))

            val dialog = Robolectric.buildActivity(SendTicketDialog::class.java, intent).setup().get()
            (dialog.binding.titleView as FixedTextInputEditText).setText("driver@example.com")
            (dialog.binding.target as View).performClick()
            val sent = server.awaitRequest("pult_send_kkm_data")
            assertEquals("9001", sent["order_id"])
            assertEquals("driver@example.com", sent["email"])
            idleUntil { 9001L in SendTicketDialog.pendingTicketIds }
            assertTrue(9001L in SendTicketDialog.pendingTicketIds)
        } finally {
            settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{}")), false)
        }
    }
}
