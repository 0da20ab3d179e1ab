package ru.seltetia.android.pult.ui.screens.closeorder

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponentHolder
import app.maps.util.AppType
import app.order3.Order
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import org.junit.After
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
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer
import testsupport.findText
import testsupport.freshComponent
import testsupport.idleUntil
import testsupport.texts

/**
 * Closing the executing order: the server's message on the app's TCP connection naming the orders
 * to close and the status to set opens the close dialog with them; the close dialog
 * shows the order's sum and payment; its close button sends close_order with the order's id and the
 * status, and an accepted answer closes the dialog; its edit button opens the edit-order dialog.
 */
@RunWith(RobolectricTestRunner::class)
class CloseOrderTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** While above 0, the executing orders also list order 9003, paid by QR code (11), at this cost. */
        @Volatile
        private var qrCost = 0

        /** A QR code request is answered once this is counted down (or 10 s on). */
        @Volatile
        private var qrAnswer = CountDownLatch(0)

        private const val SETTINGS = """"plt_sett":{"plteeo":1,"pltopwt":1,"pltaco":1},"cnc_reas":["Неверный адрес"]"""

        @JvmStatic
        @BeforeClass
        fun startServer() {
            freshComponent()
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    // The executing orders (bits 2 and 3): a cash order (payment "p" 0) and one paid by card in the car (5).
                    "12" -> """{"status":1,"array":[{"id":9001,"tp":3,"c":350,"p":0,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]},
                        {"id":9002,"tp":3,"c":420,"p":5,"a":[["Mira 3","Tula","0","",54.2,37.6,"3"]]}""" +
                        (if (qrCost > 0) """,{"id":9003,"tp":3,"c":$qrCost,"p":11,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]}""" else "") + "]}"
                    "close_order" -> """{"status":1}"""
                    // A paid QR code's answer (pay_status 1): no image to load.
                    "payments_qrcode_pay" -> {
                        qrAnswer.await(10, TimeUnit.SECONDS)
                        """{"status":1,"pay_status":1,"trans_id":"q${fields["order_price"]}"}"""
                    }
                    // The driver's info: the payment terminal of company 4, with its login.
                    "get_driver_balance" -> """{"status":1,"dr_ter":{"id_cmp":4,"login":"drv7","pass":"pw"}}"""
                    // The settings allow editing an order (plteeo), paying on a terminal (pltopwt) and
                    // cancelling an order, not at any time (pltaco), for one reason.
                    "settings" -> """{"status":1,$SETTINGS}"""
                    else -> "{}"
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @After
    fun logOut() {
        AppSettings.remove("IS_REGISTERED")
        freshComponent()
    }

    /** Opens the close dialog for the served executing order [id], with status 5 to set. */
    private fun openDialog(id: Long = 9001L): CloseOrderDialog {
        server.logInDriverHere()
        val helper = AppComponentHolder.component().executingOrdersProvider.get()
        helper.reloadOrders(true)
        server.awaitRequest("12")
        idleUntil { helper.findOrder(id) != null }
        val intent = Intent(RuntimeEnvironment.getApplication(), CloseOrderDialog::class.java)
            .putParcelableArrayListExtra("EXTRA_ORDERS", arrayListOf(helper.findOrder(id)!!))
            .putExtra("EXTRA_SET_STATUS", 5)
        return Robolectric.buildActivity(CloseOrderDialog::class.java, intent).setup().get()
    }

    /** Opens the close dialog of order 9001 and, once it is filled and the driver in [status] if given, its "edit order" dialog. */
    private fun openEditOrderDialog(status: DriverStatus? = null): Pair<CloseOrderDialog, android.app.Dialog> {
        val dialog = openDialog()
        idleUntil { dialog.binding.paidAmountText.text.isNotEmpty() }
        status?.let { WorkStatusManager.setStatus(it) }
        dialog.binding.buttonSendSms.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return dialog to ShadowDialog.getLatestDialog()
    }

    @Test
    fun closeOrdersMessageOpensTheCloseDialog() {
        server.logInDriverHere()
        // A driver logged in as the login flow stores it: the TCP client connects only for one.
        AppSettings.setBoolean("IS_REGISTERED", true)
        server.runOrder(9001L)
        // Close order 9001, then the shift (status 7).
        server.push("""{"sts":123,"sa":7,"array":[{"id":9001,"tp":3,"c":350,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]}]}""")
        var started: Intent? = null
        idleUntil {
            started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == CloseOrderDialog::class.java.name }
            started != null
        }
        assertEquals(listOf(9001L), started!!.getParcelableArrayListExtra<Order>("EXTRA_ORDERS")!!.map { it.orderId })
        assertEquals(7, started!!.getIntExtra("EXTRA_SET_STATUS", -1))
    }

    @Test
    fun closingSendsTheOrderAndAcceptedAnswerClosesTheDialog() {
        val dialog = openDialog()
        // The dialog shows the order's sum to be paid and how: in cash.
        idleUntil { dialog.binding.paidAmountText.text.isNotEmpty() }
        assertEquals("350", dialog.binding.paidAmountText.text.toString())
        assertEquals("Наличными", dialog.binding.paymentText.text.toString())
        dialog.binding.buttonCloseOrder.performClick()
        val fields = server.awaitRequest("close_order")
        assertEquals("9001", fields["ID_ORDER"])
        assertEquals("5", fields["status"])
        idleUntil { dialog.isFinishing }
        assertTrue(dialog.isFinishing)
    }

    /** The order's cost changed while its QR code loaded: the code is asked again for the new cost. */
    @Test
    fun qrCodeIsAskedAgainForTheCostThatChangedWhileItLoaded() {
        qrCost = 350
        qrAnswer = CountDownLatch(1)
        try {
            val dialog = openDialog(9003L)
            idleUntil { dialog.binding.paidAmountText.text.toString() == "350" }
            dialog.binding.buttonPayWithQr.performClick()
            assertEquals("350", server.awaitRequest("payments_qrcode_pay")["order_price"])
            // The fare changes before the code for 350 is answered.
            qrCost = 420
            AppComponentHolder.component().executingOrdersProvider.get().reloadOrders(true)
            idleUntil { dialog.binding.paidAmountText.text.toString() == "420" }
            qrAnswer.countDown()
            val fields = server.awaitRequest("payments_qrcode_pay") { it["type"] == "payments_qrcode_pay" && it["order_price"] == "420" }
            assertEquals("9003", fields["order_id"])
        } finally {
            qrAnswer.countDown()
            qrCost = 0
        }
    }

    @Test
    fun editButtonOpensTheEditOrderDialogWhenTheServerAllowsEditing() {
        // The settings the app holds, as loaded from the server: editing an order allowed (plteeo).
        val settings = app.di3.DeviceUtils.instance!!
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{$SETTINGS}")), false)
        try {
            val (_, shown) = openEditOrderDialog()
            assertTrue(shown != null && shown.isShowing)
            assertTrue(shown.findViewById<android.view.View>(R.id.edit_route_radio) != null)
        } finally {
            settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{}")), false)
        }
    }

    @Test
    fun cancelOfferedWhenArrivedAndDoneSendsItWithThePickedReason() {
        // The settings the app holds, as loaded from the server: cancelling an order allowed (pltaco).
        val settings = app.di3.DeviceUtils.instance!!
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{$SETTINGS}")), false)
        try {
            val (dialog, shown) = openEditOrderDialog(DriverStatus.ARRIVED)
            val cancel = shown.findViewById<View>(R.id.cancel_layout)
            assertEquals(View.VISIBLE, cancel.visibility)
            cancel.performClick()
            shown.findViewById<Spinner>(R.id.reason_spinner).setSelection(1)
            idleUntil { shown.findViewById<android.widget.EditText>(R.id.reason_edit).text.isNotEmpty() }
            findText(shown.window!!.decorView, dialog.getString(R.string.done))!!.performClick()
            val fields = server.awaitRequest("cancel_the_order")
            assertEquals("9001", fields["ID_ORDER"])
            assertEquals("Неверный адрес", android.net.Uri.decode(fields["MSG"]))
        } finally {
            WorkStatusManager.setStatus(DriverStatus.DEFAULT)
            settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{}")), false)
        }
    }

    @Test
    fun terminalButtonAsksLifePayForTheCardInCarOrdersSum() {
        // The settings the app holds, as loaded from the server: payment on a terminal offered (pltopwt).
        val settings = app.di3.DeviceUtils.instance!!
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{$SETTINGS}")), false)
        try {
            val dialog = openDialog(9002L)
            idleUntil { dialog.binding.terminalsBlock.visibility == android.view.View.VISIBLE }
            dialog.binding.buttonSendTicket.performClick()
            val uri = shadowOf(dialog).nextStartedActivity.data.toString()
            assertTrue(uri, uri.startsWith("lifepay://") && "amount=420" in uri)
        } finally {
            settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{}")), false)
        }
    }

    @Test
    fun tap2GoButtonOpensThePaymentAppAtOnceWithTheDriversTerminalOfCompany4() {
        val settings = app.di3.DeviceUtils.instance!!
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{$SETTINGS}")), false)
        try {
            val dialog = openDialog(9002L)
            // The driver's info loaded as the app loads it (the service's and the profile's balance job).
            val load = CoroutineScope(Dispatchers.IO).async { AppComponentHolder.component().balanceServiceProvider.get().runBalanceJob(true) }
            idleUntil { load.isCompleted && dialog.binding.terminalsBlock.visibility == android.view.View.VISIBLE }
            dialog.binding.buttonForceCheck.performClick()
            val started = shadowOf(dialog).nextStartedActivity
            assertEquals("com.tap2go.softpos.acceptpayment", started.action)
            assertEquals("drv7", started.getStringExtra("Login"))
        } finally {
            settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{}")), false)
            AppSettings.remove(AppSettings.driverTerminalCompanyId.key)
            AppSettings.remove(AppSettings.driverTerminalLogin.key)
        }
    }

    @Test
    fun pickerListsBothOrdersAddressesAndATapClosesThePickedOne() {
        server.logInDriverHere()
        AppSettings.setBoolean("IS_REGISTERED", true)
        // A cargo driver is asked which of the orders to close.
        AppSettings.setString("APP_TYPE", AppType.GF.name)
        try {
            server.runOrder(9001L)
            // The server's message is one line: orders 9001 and 9002 to close.
            server.push("""{"sts":123,"sa":5,"array":[{"id":9001,"tp":3,"c":350,"p":0,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]},""" +
                """{"id":9002,"tp":3,"c":420,"p":0,"a":[["Mira 3","Tula","0","",54.2,37.6,"3"]]}]}""")
            var started: Intent? = null
            idleUntil {
                started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                    .firstOrNull { it.component?.className == CloseOrderDialog::class.java.name }
                started != null
            }
            val dialog = Robolectric.buildActivity(CloseOrderDialog::class.java, started).setup().get()
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            val rows = (0 until list.childCount).map { list.getChildAt(it) }
            assertEquals(2, rows.size)
            assertTrue(rows.all { it.height > 0 })
            assertTrue(texts(rows[0]).toString(), texts(rows[0]).any { "Lenina 7" in it })
            assertTrue(texts(rows[1]).toString(), texts(rows[1]).any { "Mira 3" in it })
            rows[1].performClick()
            idleUntil { dialog.binding.paidAmountText.text.isNotEmpty() }
            assertEquals(9002L, dialog.presenter.order?.orderId)
            assertEquals("420", dialog.binding.paidAmountText.text.toString())
        } finally {
            AppSettings.remove("APP_TYPE")
        }
    }
}
