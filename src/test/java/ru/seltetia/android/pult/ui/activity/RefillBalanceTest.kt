package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer

/**
 * Refilling the balance from a saved card: the screen asks the server for the driver's cards, the
 * card picked from the answered list and the entered amount go out as a pay-by-card request, and
 * its accepted answer shows the refill as done.
 */
@RunWith(RobolectricTestRunner::class)
class RefillBalanceTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                if (fields["type"] == "payments_link") """{"status":1,"array":[{"CardId":"c-77","CardName":"4276 **** 1234"}]}"""
                else """{"status":1,"url":""}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun payingFromPickedCardSendsCardAndAmount() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(RefillBalanceActivity::class.java).setup().get()
        server.awaitRequest("payments_link")
        val deadline = System.currentTimeMillis() + 5000
        while (ShadowDialog.getLatestDialog() !is AlertDialog && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val methods = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        methods.performItemClick(methods.adapter.getView(0, null, methods), 0, 0)
        activity.binding.amountInput.setText("500")
        activity.binding.payButton.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(2131362487).performClick()
        val fields = server.awaitRequest("pay_by_card")
        assertEquals("c-77", fields["card_token"])
        assertEquals("500", fields["order_price"])
        val done = activity.getString(R.string.balance_refill_title)
        fun message() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        val shown = System.currentTimeMillis() + 5000
        while (message() != done && System.currentTimeMillis() < shown) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(done, message())
    }
}
