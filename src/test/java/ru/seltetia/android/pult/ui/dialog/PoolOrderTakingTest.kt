package ru.seltetia.android.pult.ui.dialog

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.driver.settings.InspectionStatus
import app.order3.Order
import app.util4.OrderAction
import app.settings.AppSettings
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity
import testsupport.LocalDispatchServer

/**
 * A driver taps an order of the ILS pool and takes it in the order viewer: the open-order confirmation (order id,
 * version, accept hash) reaches the dispatch server (a local HTTPS socket); an accepted answer closes the viewer. The
 * pool's update of the order reaches the open viewer.
 */
@RunWith(RobolectricTestRunner::class)
class PoolOrderTakingTest {

    companion object {
        @Volatile
        private var confirmAnswer = """{"status":1}"""
        @Volatile
        private var poolType = 9
        @Volatile
        private var poolTotal = 480
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The pool gets one order taken without a check (tp 9), with its version "uv" and accept hash "h9"; the
            // driver's state answered alike keeps the ILS hash ("ilsc") the pool is asked under.
            server = LocalDispatchServer { fields ->
                if (fields["type"] == "confirm_open_order" || fields["type"] == "confirm_hot_order") confirmAnswer
                else """{"status":1,"ilsc":"h1","array":[{"id":601,"tp":$poolType,"c":$poolTotal,"uv":3,"h9":"hx9"}]}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @After
    fun resetStatics() {
        poolType = 9
        poolTotal = 480
        InspectionStatus.statusText = null
        app.utils.AppUtils.storedFlag = null
    }

    @Test
    fun acceptedConfirmationClosesViewer() {
        val viewer = openViewerFromPool()
        assertTrue(viewer.mapView.mapViewController.view is ru.alneria.sdk.map.MapView)
        confirmAnswer = """{"status":1}"""
        viewer.binding.positiveButton.performClick()
        val fields = server.awaitRequest("confirm_open_order")
        assertEquals("601", fields["status"])
        assertEquals("3", fields["up_v"])
        assertEquals("hx9", fields["h9"])
        awaitMainLooper { viewer.isFinishing }
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun refusedConfirmationShowsServerMessage() {
        val viewer = openViewerFromPool(googleEngine = true)
        confirmAnswer = """{"status":0,"custom_msg":"Taken by another driver"}"""
        viewer.binding.positiveButton.performClick()
        server.awaitRequest("confirm_open_order")
        awaitMainLooper { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Taken by another driver", ShadowToast.getTextOfLatestToast())
        assertFalse(viewer.isFinishing)
    }

    /** A popup pool order (tp 8) keeps its viewer open and is taken as a hot order (the viewer switches on OrderType's ordinal). */
    @Test
    fun popupOrderIsTakenAsHotOrder() {
        poolType = 8
        val viewer = openViewerFromPool()
        confirmAnswer = """{"status":1}"""
        assertFalse(viewer.isFinishing)
        viewer.binding.positiveButton.performClick()
        val fields = server.awaitRequest("confirm_hot_order")
        assertEquals("601", fields["status"])
        awaitMainLooper { viewer.isFinishing }
        assertTrue(viewer.isFinishing)
    }

    /**
     * The server offering the viewed order (on the app's TCP connection) marks it chosen in the ILS pool, and the open
     * viewer takes the pool's updated order.
     */
    @Test
    fun poolsUpdateOfTheOrderReachesTheOpenViewer() {
        val viewer = openViewerFromPool(copied = true)
        assertFalse(viewer.presenter.order!!.hasChosen)
        // The TCP client connects for a registered driver.
        AppSettings.setBoolean("IS_REGISTERED", true)
        server.push("""{"sts":120,"array":[{"id":601,"tp":$poolType,"c":480,"uv":3,"h9":"hx9","a":[["Lenina 5","Tula","0","",54.19,37.61,"5"]]}]}""")
        awaitMainLooper { viewer.presenter.order!!.hasChosen }
        AppSettings.remove("IS_REGISTERED")
        assertTrue(viewer.presenter.order!!.hasChosen)
    }

    /**
     * The price editor's "Отмена" sends nothing; its "Подтвердить" sends the raise, which the pool's order keeps once
     * the server accepts it: the order taken afterwards sends the raise.
     */
    @Test
    fun raisedPriceIsSentWhenTheOrderIsTakenAfterwards() {
        val pool = openPool()
        val tap = { viewer: PoolOrderViewerDialog, raise: Int, word: Int ->
            val prices = viewer.priceEditDialog!!
            prices.priceInput!!.price = prices.offset + raise
            val dialog = prices.dialog!!
            listOf(dialog.negativeButton!!, dialog.positiveButton!!).single { it.text.toString().equals(viewer.getString(word), ignoreCase = true) }.performClick()
            assertFalse(dialog.isShowing())
        }
        tap(openViewerFromPool(startup = OrderAction.EDIT_ACC_PRICE, pool = pool), 50, R.string.common_cancel)
        val raising = openViewerFromPool(startup = OrderAction.EDIT_ACC_PRICE, pool = pool)
        tap(raising, 30, R.string.common_b14)
        // A raise sent by "Отмена" would have reached the server first.
        assertEquals("30", server.awaitRequest("pult_set_acceleration")["price"])
        awaitMainLooper { raising.isFinishing }
        confirmAnswer = """{"status":1}"""
        // The pool's order tapped again, on the pool still open.
        openViewerFromPool(pool = pool).binding.positiveButton.performClick()
        assertEquals("30", server.awaitRequest("confirm_open_order")["acceleration"])
    }

    /**
     * With a currency of two decimals the price editor shows the order's price (15000 hundredths) as "150.00", its
     * decimals full; a digit typed in front of it still goes into the whole part.
     */
    @Test
    fun digitTypedBeforeFullDecimalsReachesThePrice() {
        withTwoDecimalCurrency {
            val input = openViewerFromPool(startup = OrderAction.EDIT_ACC_PRICE).priceEditDialog!!.priceInput!!
            assertEquals("150.00", input.text.toString())
            input.text!!.insert(0, "2")
            assertEquals("2150.00", input.text.toString())
            assertEquals(215000, input.price)
        }
    }

    /** With a two-decimal currency, 150.2 typed over the order's 150.00 sends a raise of 20 hundredths, not 19. */
    @Test
    fun typedDecimalPriceIsExact() {
        withTwoDecimalCurrency {
            val viewer = openViewerFromPool(startup = OrderAction.EDIT_ACC_PRICE)
            val prices = viewer.priceEditDialog!!
            val input = prices.priceInput!!
            assertEquals("150.00", input.text.toString())
            // The driver erases the cents and types 2 (the filter takes no second dot, so the text is edited, not replaced).
            input.text!!.delete(4, 6)
            input.text!!.append("2")
            assertEquals("150.2", input.text.toString())
            val dialog = prices.dialog!!
            listOf(dialog.negativeButton!!, dialog.positiveButton!!).single { it.text.toString().equals(viewer.getString(R.string.common_b14), ignoreCase = true) }.performClick()
            assertEquals("20", server.awaitRequest("pult_set_acceleration")["price"])
        }
    }

    /** Runs [block] on an order of 15000 hundredths with a currency of two decimals (precision 2). */
    private fun withTwoDecimalCurrency(block: () -> Unit) {
        val settings = app.di.AppComponentHolder.getComponent().pultSettingsProvider.get()
        val before = settings.settings
        poolTotal = 15000
        settings.applySettings(settings.repository.settingsMapper.parseSettings(org.json.JSONObject(
            """{"status":1,"driver_currency_id":1,"currencies":[{"id":1,"icon":"R","precision":2}]}""")), false)
        try {
            block()
        } finally {
            // The settings outlive the test (the component is static): the earlier ones, or none yet, come back.
            if (before != null) settings.applySettings(before, false) else { settings.settings = null; settings.isInitialized = false }
        }
    }

    /**
     * Opens the ILS pool (asked only while an ILS hash is known), taps its order and starts the viewer so asked; its map
     * is the default engine's, 2GIS, unless the toggle, kept in AppUtils, picks Google. A [copied] order stands for the
     * copy that a device's intent carries, so the viewer holds its own order, not the pool's. A [startup] action stands
     * for the one the ILS orders' list gives with a tap on a card's price (the price editor); a [pool] screen already
     * open is tapped again.
     */
    private fun openViewerFromPool(
        googleEngine: Boolean = false, copied: Boolean = false, startup: OrderAction? = null, pool: PoolILSOrdersActivity = openPool(),
    ): PoolOrderViewerDialog {
        val list = pool.findViewById<RecyclerView>(2131363297)
        awaitMainLooper { list.childCount > 0 && list.visibility == View.VISIBLE }
        list.getChildAt(0).performClick()
        val intent = shadowOf(pool).nextStartedActivity
        assertEquals(PoolOrderViewerDialog::class.java.name, intent.component!!.className)
        if (copied) intent.putExtra("EXTRA_ORDER", intent.getParcelableExtra<Order>("EXTRA_ORDER")!!.copy())
        if (startup != null) intent.putExtra("EXTRA_STARTUP_ACTION", startup as android.os.Parcelable)
        if (googleEngine) app.utils.AppUtils.storedFlag = false
        // Robolectric's network clock counts from boot, which the fraud check reads as inside a block begun at -1;
        // without it the check reads the app's own true-time clock.
        ShadowSystemClock.setNetworkTimeAvailable(false)
        return Robolectric.buildActivity(PoolOrderViewerDialog::class.java, intent).setup().get()
    }

    private fun openPool(): PoolILSOrdersActivity {
        server.logInDriverHere()
        InspectionStatus.statusText = "h1"
        return Robolectric.buildActivity(PoolILSOrdersActivity::class.java).setup().get()
    }

    private fun awaitMainLooper(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
