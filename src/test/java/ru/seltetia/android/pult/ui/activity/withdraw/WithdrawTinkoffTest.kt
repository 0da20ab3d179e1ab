package ru.seltetia.android.pult.ui.activity.withdraw

import android.os.Looper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import app.di.AppComponentHolder
import app.driver.DriverBalanceHolder
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer

/**
 * Opening the withdrawal to a Tinkoff account asks the server to send the driver an SMS code for a
 * fresh request id, then the info line asks for that code; the loaded account is shown and the
 * withdrawal of a typed amount goes to it.
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawTinkoffTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer {
                if (it["type"] == "payments_tinkoff_get_list") """{"status":1,"array":[{"CardId":"c-77","CardName":"5536 **** 1234"}]}"""
                else """{"status":1}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun openingRequestsSmsCodeAndAsksForIt() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(WithdrawTinkoffActivity::class.java).setup().get()
        val fields = server.awaitRequest("request_withdraw_sms_code")
        assertEquals("4711", fields["driver_id"])
        assertTrue(fields["rand_id"].toString(), fields["rand_id"]!!.matches(Regex("[1-9][0-9]{0,5}")))
        val hint = activity.getString(R.string.error_empty_field_sms_code)
        val deadline = System.currentTimeMillis() + 5000
        while (activity.binding.infoText.text.toString() != hint && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(hint, activity.binding.infoText.text.toString())
    }

    @Test
    fun loadedAccountIsShownAndWithdrawalGoesToIt() {
        server.logInDriverHere()
        (AppComponentHolder.getAppComponent().authProvider.get() as DriverBalanceHolder).balanceFlow.value = 5000
        val activity = Robolectric.buildActivity(WithdrawTinkoffActivity::class.java).setup().get()
        server.awaitRequest("payments_tinkoff_get_list")
        val deadline = System.currentTimeMillis() + 5000
        while (activity.binding.accountText.text.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("5536 **** 1234", activity.binding.accountText.text.toString())
        activity.binding.contentView.setText("1500")
        activity.binding.withdrawButton.performClick()
        val fields = server.awaitRequest("payments_tinkoff_withdraw")
        assertEquals("c-77", fields["card_id"])
        assertEquals("1500", fields["order_price"])
        assertEquals(activity.presenter.confirmationCode, fields["rand_id"])
        assertEquals("4711", fields["driver_id"])
    }
}
