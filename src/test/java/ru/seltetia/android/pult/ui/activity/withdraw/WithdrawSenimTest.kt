package ru.seltetia.android.pult.ui.activity.withdraw

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import app.di.AppComponentHolder
import app.driver.DriverBalanceHolder
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer
import testsupport.texts
import testsupport.idleUntil

/**
 * The withdrawal through Senim: opening it asks the server for the platform's balance and shows
 * it, and the typed amount goes to the typed phone number; the accepted withdrawal says so.
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawSenimTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer {
                if (it["type"] == "get_platform_balance") """{"status":1,"balance":7300}"""
                else """{"status":1}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun platformBalanceIsShownAndWithdrawalGoesToThePhone() {
        server.logInDriverHere()
        (AppComponentHolder.getAppComponent().authProvider.get() as DriverBalanceHolder).balanceFlow.value = 5000
        val controller = Robolectric.buildActivity(WithdrawSenimActivity::class.java).setup()
        assertEquals("4711", server.awaitRequest("get_platform_balance")["driver_id"])
        idleUntil { controller.get().binding.infoText.text.contains("7300") }
        // A rotation builds the screen anew; the balance loaded once shows on it again.
        val activity = controller.recreate().get()
        assertTrue(activity.binding.infoText.text.toString(), activity.binding.infoText.text.contains("7300"))

        activity.binding.phoneInput.setText("+77011234567")
        activity.binding.contentView.setText("1500")
        activity.binding.withdrawButton.performClick()
        val fields = server.awaitRequest("payments_senim_withdraw")
        assertEquals("1500", fields["order_price"])
        assertEquals("77011234567", fields["phone"])
        assertEquals("4711", fields["driver_id"])
        val done = activity.getString(R.string.withdraw_done)
        fun shown() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it) }.orEmpty()
        idleUntil { done in shown() }
        assertTrue(shown().toString(), done in shown())
    }
}
