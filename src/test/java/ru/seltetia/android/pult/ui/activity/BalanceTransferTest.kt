package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import app.di.AppComponentHolder
import app.driver.DriverBalanceHolder
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer
import testsupport.findText
import testsupport.idleUntil

/**
 * Transferring balance to another driver: the entered number and amount, once confirmed, go to the
 * dispatch server as a transfer request; an accepted one closes the screen and the balance screen
 * that opened it shows the balance loaded again, a refusal shows the server's message.
 */
@RunWith(RobolectricTestRunner::class)
class BalanceTransferTest {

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

    private lateinit var activity: BalanceTransferActivity

    /** Types the number and amount, presses transfer and confirms in the dialog that opens. */
    private fun transfer(intent: Intent? = null): Map<String, String> {
        server.logInDriverHere()
        (AppComponentHolder.getAppComponent().authProvider.get() as DriverBalanceHolder).balanceFlow.value = 100000
        activity = Robolectric.buildActivity(BalanceTransferActivity::class.java, intent).setup().get()
        activity.binding.viewInput.setText("79161234567")
        activity.binding.viewAmount.setText("250")
        activity.binding.transferButton.performClick()
        val confirm = activity.getString(R.string.btn_confirm)
        findText(ShadowDialog.getLatestDialog().window!!.decorView, confirm)!!.performClick()
        return server.awaitRequest("transfer")
    }

    @Test
    fun confirmedTransferSendsNumberAndAmount() {
        // The transfer and the balance loaded after it are both accepted.
        answer = """{"status":1,"balance":99750}"""
        server.logInDriverHere()
        val balanceScreen = Robolectric.buildActivity(BalanceActivity::class.java).setup().get()
        shadowOf(balanceScreen).clickMenuItem(R.id.menuFuelStatements)
        val request = shadowOf(balanceScreen).nextStartedActivityForResult
        val fields = transfer(request.intent)
        assertEquals("4711", fields["driver_id"])
        assertEquals("79161234567", fields["phone"])
        assertEquals("250", fields["amount"])
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        shadowOf(balanceScreen).receiveResult(request.intent, shadowOf(activity).resultCode, null)
        server.awaitRequest("get_driver_balance")
        val balance = balanceScreen.findViewById<TextView>(R.id.balanceView)
        idleUntil { balance.text.startsWith("99750") }
        assertTrue(balance.text.toString(), balance.text.startsWith("99750"))
    }

    @Test
    fun refusalShowsServerMessage() {
        answer = """{"status":0,"custom_msg":"Recipient not found"}"""
        transfer()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Recipient not found", ShadowToast.getTextOfLatestToast())
    }
}
