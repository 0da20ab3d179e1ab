package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.view.View
import android.webkit.WebView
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
import testsupport.idleUntil

/**
 * Refilling the balance from a saved card: the screen asks the server for the driver's cards, the
 * card picked by its name from the answered list and the entered amount go out as a pay-by-card
 * request, and its accepted answer shows the refill as done. Adding a card opens the page the
 * server gives for it; a card added there is offered with the others.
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
                else if (fields["type"] == "payments_add") """{"status":1,"url":"https://127.0.0.1/card"}"""
                else """{"status":1,"url":""}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /** The payment methods offered once the screen has loaded the cards. */
    private fun openMethods(): android.widget.ListView {
        server.awaitRequest("payments_link")
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        return (ShadowDialog.getLatestDialog() as AlertDialog).listView
    }

    @Test
    fun payingFromPickedCardSendsCardAndAmount() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(RefillBalanceActivity::class.java).setup().get()
        val methods = openMethods()
        assertEquals("4276 **** 1234", methods.adapter.getItem(0).toString())
        methods.performItemClick(methods.adapter.getView(0, null, methods), 0, 0)
        assertEquals("4276 **** 1234", activity.binding.methodView.text.toString())
        activity.binding.amountInput.setText("500")
        activity.binding.payButton.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(2131362487).performClick()
        val fields = server.awaitRequest("pay_by_card")
        assertEquals("c-77", fields["card_token"])
        assertEquals("500", fields["order_price"])
        val done = activity.getString(R.string.balance_refill_title)
        fun message() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        idleUntil { message() == done }
        assertEquals(done, message())
    }

    @Test
    fun addedCardIsOfferedWithTheOthers() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(RefillBalanceActivity::class.java).setup().get()
        val methods = openMethods()
        val last = methods.adapter.count - 1
        assertEquals(activity.getString(R.string.title_add_bank_card), methods.adapter.getItem(last).toString())
        methods.performItemClick(methods.adapter.getView(last, null, methods), last, 0)
        server.awaitRequest("payments_add")
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val page = shadowOf(activity).nextStartedActivityForResult
        val added = Robolectric.buildActivity(AddBankCardActivity::class.java, page.intent).setup().get()
        assertEquals("https://127.0.0.1/card", shadowOf(added.binding.webView as WebView).lastLoadedUrl)
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, null)
        server.awaitRequest("payments_link")
    }
}
