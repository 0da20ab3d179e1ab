package ru.seltetia.android.pult.ui.activity.create_order

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutines3.PriceStatus
import app.di3.DeviceUtils
import app.geo2.LatLngPoint
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import app.viewcompat.ViewUtilsCompat
import com.google.android.material.snackbar.SnackbarContentLayout
import java.time.Duration
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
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
 * A driver creating an order: the payment method and the requirements picked on their own screens
 * come back to the create screen, and a priced order is sent to the dispatch server (a local HTTPS
 * socket).
 */
@RunWith(RobolectricTestRunner::class)
class CreateOrderTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** Whether the server refuses a new order, with its own text. */
        @Volatile
        private var refused = false

        /** Whether the server refuses a new order for a price hash it no longer knows. */
        @Volatile
        private var staleHash = false

        /** The settings offer one requirement. */
        private const val OPTIONS = """"options":[{"id_option":7,"name":"Child seat","price":100}]"""

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // FareResponseParser reads "prices" per car type and the request's trans_id back; the
            // create answer is read for "order_id".
            server = LocalDispatchServer {
                if (it["type"] == "calculate_order_price") """{"status":1,"trans_id":${it["trans_id"]},"prices":{"3":{"price":450,"hash":"h1"}}}"""
                else if (it["type"] == "settings") """{"status":1,$OPTIONS}"""
                // The executing orders: order 7801 (tariff 3, cash) from Lenina 7 to Mira 3; its edited route costs 600.
                else if (it["type"] == "12") """{"status":1,"array":[{"id":7801,"tp":3,"c":560,"p":0,"ta":3,"a":[["Lenina 7","Tula","0","",37.61,54.19,"7"],["Mira 3","Tula","0","",37.65,54.2,"3"]]}]}"""
                else if (it["type"] == "calculate_order_price_for_editing") """{"status":1,"trans_id":${it["trans_id"]},"prices":{"3":{"price":600,"hash":"h2"}}}"""
                else if (it["type"] == "create_order" && refused) """{"status":0,"custom_msg":"No cars nearby"}"""
                else if (it["type"] == "create_order" && staleHash) """{"status":0,"error":["PRICE_HASH_MISMATCH"]}"""
                else """{"status":1,"order_id":901}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    private fun layOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun chosenPaymentMethodComesBack() {
        server.logInDriverHere()
        val create = Robolectric.buildActivity(CreateOrderActivity::class.java).setup().get()
        val paymentRow = { layOut(create.binding.optionsRecycler).getChildAt(2) }
        val before = paymentRow().findViewById<TextView>(R.id.sub_title).text.toString()
        paymentRow().performClick()
        val request = shadowOf(create).nextStartedActivityForResult
        val pick = Robolectric.buildActivity(OrderPaymentMethodActivity::class.java, request.intent).setup().get()
        // The last method offered (code 12); its row's click goes through ViewActionListener kind 27.
        layOut(pick.binding.recyclerView).getChildAt(2).performClick()
        shadowOf(pick).clickMenuItem(R.id.action_done)
        assertEquals(12, shadowOf(pick).resultIntent.getIntExtra("EXTRA_PAYMENT_METHOD", -1))
        shadowOf(create).receiveResult(request.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val after = paymentRow().findViewById<TextView>(R.id.sub_title).text.toString()
        assertEquals(pick.binding.payment1Name.text.toString(), after)
        assertNotEquals(before, after)
    }

    @Test
    fun chosenRequirementComesBack() {
        server.logInDriverHere()
        // The settings the app holds (as loaded from the server, or from its cache at the start).
        val settings = DeviceUtils.instance!!
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{$OPTIONS}")), false)
        val create = Robolectric.buildActivity(CreateOrderActivity::class.java).setup().get()
        val requirementsRow = { layOut(create.binding.optionsRecycler).getChildAt(1) }
        requirementsRow().performClick()
        val request = shadowOf(create).nextStartedActivityForResult
        val pick = Robolectric.buildActivity(OrderSelectRequirementsActivity::class.java, request.intent).setup().get()
        val row = layOut(pick.binding.list as RecyclerView).getChildAt(0)
        assertEquals("Child seat", row.findViewById<TextView>(R.id.title).text.toString())
        row.performClick()
        shadowOf(pick).clickMenuItem(R.id.btnSelectRequirementsOk)
        assertTrue(shadowOf(pick).resultIntent.getIntArrayExtra("EXTRA_SELECTED_OPTIONS_IDS")!!.contentEquals(intArrayOf(7)))
        shadowOf(create).receiveResult(request.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Child seat", requirementsRow().findViewById<TextView>(R.id.sub_title).text.toString())
    }

    private fun pickAddress(create: CreateOrderActivity, row: Int, title: String, lat: Double, lon: Double) {
        layOut(create.binding.recycler).getChildAt(row).performClick()
        val request = shadowOf(create).nextStartedActivityForResult
        val address = ViewUtilsCompat.buildGeocoderLocation(LatLngPoint(lat, lon), title, "Tula")
        shadowOf(create).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("EXTRA_ADDRESS", address))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A new order from Lenina 7 to Mira 3 with the client's phone, priced by the server. */
    private fun pricedOrder(): CreateOrderActivity {
        AppSettings.setInt(3, "DRIVER_AUTO_TYPE")
        server.logInDriverHere()
        // A driver on the line, choosing orders, may create one.
        WorkStatusManager.setStatus(DriverStatus.SELECTION_ORDER)
        val create = Robolectric.buildActivity(CreateOrderActivity::class.java).setup().get()
        pickAddress(create, 0, "Lenina 7", 54.19, 37.61)
        pickAddress(create, 1, "Mira 3", 54.2, 37.65)
        create.binding.phoneInput.setText("79161234567")
        // The price task waits half a second before it asks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.awaitRequest("calculate_order_price")
        idleUntil { create.presenter.priceStatus == PriceStatus.OK }
        return create
    }

    @Test
    fun pricedOrderIsSentToServer() {
        val create = pricedOrder()
        assertTrue(create.binding.priceView.text.contains("450"))
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        // The price is not asked again while it is younger than 4 minutes: three 15-s ticks pass.
        server.requests.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46))
        idleUntil { server.requests.any { it["type"] == "calculate_order_price" } }
        assertTrue(server.requests.none { it["type"] == "calculate_order_price" })

        create.binding.actionButton.performClick()
        val fields = server.awaitRequest("create_order")
        assertEquals("79161234567", fields["user_phone"])
        assertEquals("3", fields["order_type_auto"])
        assertEquals("450", fields["order_c_auto"])
        assertEquals("h1", fields["price_hash"])
        val addresses = String(Base64.decode(fields["order_addresses_j"], Base64.DEFAULT))
        assertTrue(addresses, addresses.contains("Lenina 7") && addresses.contains("Mira 3"))
        // The answer's order id is kept and the screen closes.
        idleUntil { create.isFinishing }
        assertTrue(create.isFinishing)
        assertTrue(AppSettings.getBoolean("TEMP_SHOWN_ORDER_DETAILS901", false))
    }

    /** A refused new order: the snackbar shows the server's text, and its retry sends the order again. */
    @Test
    fun refusedOrderIsShownWithItsRetry() {
        val create = pricedOrder()
        refused = true
        try {
            create.binding.actionButton.performClick()
            server.awaitRequest("create_order")
            val bar = (create.snackbar!!.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
            // The error replaces the progress text half a second after the answer.
            idleUntil {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                bar.messageView.text.toString() == "No cars nearby"
            }
            assertEquals("No cars nearby", bar.messageView.text.toString())
            server.requests.clear()
            bar.actionView.performClick()
            server.awaitRequest("create_order")
        } finally {
            refused = false
        }
    }

    /** An order refused for a stale price is priced again, and its button is there to send it once more. */
    @Test
    fun orderRefusedForAStalePriceCanBeSentAgain() {
        val create = pricedOrder()
        staleHash = true
        try {
            create.binding.actionButton.performClick()
            server.awaitRequest("create_order")
            // The refusal has the order priced again (the price task asks half a second on).
            idleUntil {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                server.requests.any { it["type"] == "calculate_order_price" }
            }
            idleUntil { create.presenter.priceStatus == PriceStatus.OK }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertFalse("the adding-order progress is still shown", create.snackbar!!.isShownOrQueued)
            staleHash = false
            // A tap as the driver's: refused on a hidden or disabled button.
            shadowOf(create.binding.actionButton).checkedPerformClick()
            server.awaitRequest("create_order")
        } finally {
            staleHash = false
        }
    }

    /** A running order's route edited: point Б replaced, priced again and saved as the order's change. */
    @Test
    fun editedRouteWithAReplacedPointIsSaved() {
        server.logInDriverHere()
        val order = server.runOrder(7801L).findOrder(7801L)!!
        // The driver's position: the system location source's last fix.
        val tracker = app.di.AppComponentHolder.component().locationTrackerProvider.get() as app.location4.LocationTracker
        val lastFix = tracker.networkSource.javaClass.getDeclaredField("lastLocation").apply { isAccessible = true }
        lastFix.set(tracker.networkSource, android.location.Location("network").apply { latitude = 54.19; longitude = 37.61 })
        try {
            // As the edit-order dialog's route entry opens the screen.
            val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), CreateOrderActivity::class.java)
                .putExtra(CreateOrderActivity.EXTRA_TYPE, CreateOrderActivity.TYPE_EDIT_ORDER)
                .putExtra(CreateOrderActivity.EXTRA_EDITING_ORDER, order)
            val create = Robolectric.buildActivity(CreateOrderActivity::class.java, intent).setup().get()
            pickAddress(create, 1, "Arbat 5", 54.21, 37.66)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            server.awaitRequest("calculate_order_price_for_editing")
            idleUntil { create.presenter.priceStatus == PriceStatus.OK }

            create.binding.actionButton.performClick()
            val fields = server.awaitRequest("pult_red_order")
            assertEquals("7801", fields["order_id"])
            val addresses = String(Base64.decode(fields["order_addresses_j"], Base64.DEFAULT))
            assertTrue(addresses, addresses.contains("Lenina 7") && addresses.contains("Arbat 5") && !addresses.contains("Mira 3"))
            idleUntil { create.isFinishing }
            assertTrue(create.isFinishing)
        } finally {
            lastFix.set(tracker.networkSource, null)
        }
    }

    /** With the taximeter from point A allowed (pltcoba), its switch shows; turned on, one address row is left. */
    @Test
    fun taximeterFromASwitchLeavesOneAddress() {
        server.logInDriverHere()
        val settings = DeviceUtils.instance!!
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("""{"plt_sett":{"pltcoba":1}}""")), false)
        val create = Robolectric.buildActivity(CreateOrderActivity::class.java).setup().get()
        val switch = create.binding.taximeterByASwitch
        assertEquals(View.VISIBLE, switch.visibility)
        assertEquals(2, layOut(create.binding.recycler).childCount)
        switch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, layOut(create.binding.recycler).childCount)
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{}")), false)
    }
}
