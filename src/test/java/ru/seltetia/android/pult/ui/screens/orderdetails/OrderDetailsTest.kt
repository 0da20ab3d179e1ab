package ru.seltetia.android.pult.ui.screens.orderdetails

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.cache.CacheKeys
import app.cache2.DetailsCache
import app.di.AppComponentHolder
import app.pritenia.DetailsView
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import app.order.adapter.ItemType
import app.order2.OrdersRepository
import app.order3.Order
import app.order3.OrderType
import app.servers.RequestType
import app.time.TrueTimeClock
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity
import testsupport.LocalDispatchServer
import testsupport.findText
import testsupport.idleUntil
import testsupport.texts
import java.time.Duration
import java.util.Calendar

/**
 * An order's details list its info rows: a completed order's client-rate row opens the rating
 * dialog, whose sent rating (set_client_rating) takes the row out; an executing order shows its car
 * type, note and parking sum, and the editable parking-sum row opens the parkings editor.
 */
@RunWith(RobolectricTestRunner::class)
class OrderDetailsTest {

    companion object {
        private lateinit var server: LocalDispatchServer
        /** The paid waiting tariffs: one for city 0, area 3 (order 9401's). */
        private const val TARIFFS = """{"status":1,"array":[[0,3,1,1,1,10.0,0]]}"""
        /** Client rating on; car class 3 is "Comfort"; order parkings on (pltopre) and editable by the driver. */
        private const val SETTINGS = """"client_rating_enabled":1,"car_classes":[[3,"Comfort",4,0]],"plt_sett":{"pltopre":1}"""

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    // The completed orders (bit 4).
                    "16" -> """{"status":1,"array":[
                        {"id":9301,"tp":4,"s":3,"c":350,"p":0,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]},
                        {"id":9302,"tp":4,"s":3,"c":420,"p":0,"a":[["Mira 3","Tula","0","",54.2,37.6,"3"]]}]}"""
                    // The executing orders (bits 2 and 3): car class 3, a note and a parking sum ("cp").
                    "12" -> """{"status":1,"array":[
                        {"id":9401,"tp":3,"c":350,"ta":3,"n":"Call at the gate","cp":150,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]},
                        {"id":9402,"tp":3,"c":420,"a":[["Mira 3","Tula","0","",54.2,37.6,"3"]]}]}"""
                    "settings" -> """{"status":1,$SETTINGS}"""
                    "get_pult_pay_waiting_tariffs" -> TARIFFS
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /** The settings the app holds, as loaded from the server. */
    private fun applySettings(json: String) {
        val settings = app.di3.DeviceUtils.instance!!
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject(json)), false)
    }

    @Before
    fun logIn() {
        server.logInDriverHere()
        applySettings("{$SETTINGS}")
    }

    @After
    fun resetSettings() = applySettings("{}")

    private fun details(order: Order): DetailsOrderActivity = Robolectric.buildActivity(DetailsOrderActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DetailsOrderActivity::class.java).putExtra("EXTRA_ORDER", order)).setup().get()

    /** Whether the details' list shows [text], the main looper's clock moved on so a removed row's animation ends. */
    private fun shows(details: DetailsOrderActivity, text: String): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return text in texts(details.binding.recycler)
    }

    /** Taps the list row that shows [text]. */
    private fun tapRow(details: DetailsOrderActivity, text: String) =
        generateSequence(findText(details.binding.recycler, text) as View) { it.parent as? View }
            .first { it.parent === details.binding.recycler }.performClick()

    @Test
    fun completedOrdersClientRateRowSendsTheRatingAndGoes() {
        // The completed orders, as the completed tab loads them.
        val repository = AppComponentHolder.getAppComponent().tariffProvider.get() as OrdersRepository
        val orders = runBlocking { repository.loadOrders(arrayOf(OrderType.COMPLETED)) }.orders
        val details = details(orders.single { it.orderId == 9301L })
        val rate = ItemType.CLIENT_RATE.label
        idleUntil { shows(details, rate) }
        tapRow(details, rate)
        val dialog = details.rateDialog!!
        assertTrue(dialog.isShowing())

        // Five stars (a touch at the end of the laid-out bar), then the send button.
        val bar = dialog.rateBar!!
        idleUntil { bar.width > 0 }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.width - 1f, 1f, 0))
        }
        dialog.dialogWrapper!!.secondaryButton!!.performClick()

        val sent = server.awaitRequest("set_client_rating")
        assertEquals("9301", sent["ID_ORDER"])
        assertEquals(5f, sent["r"]!!.toFloat())
        idleUntil { !dialog.isShowing() && !shows(details, rate) }
        assertFalse(dialog.isShowing())
        assertFalse(rate in texts(details.binding.recycler))
    }

    @Test
    fun executingOrderShowsItsRowsAndItsParkingSumOpensTheParkingsEditor() {
        val helper = AppComponentHolder.component().executingOrdersProvider.get()
        helper.reloadOrders(true)
        server.awaitRequest("12")
        idleUntil { helper.findOrder(9401L) != null }
        // What SettingsApplier takes from the server's state report: 9401 is the current order.
        helper.currentOrderId = 9401L
        val details = details(helper.findOrder(9401L)!!)
        val parking = ItemType.ADDITIONAL_SERVICES.label
        idleUntil { shows(details, parking) }
        val shown = texts(details.binding.recycler)
        assertTrue(shown.toString(), shown.containsAll(listOf(ItemType.TYPE_AUTO_NAME.label, "Comfort",
            ItemType.ORDER_NOTE.label, "Call at the gate", parking)))
        assertTrue(shown.toString(), shown.any { "150" in it })

        tapRow(details, parking)
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(OrderParkingsActivity::class.java.name, intent.component!!.className)
        assertEquals(9401L, intent.getLongExtra("extra_order_id", -1))
        assertEquals(150, intent.getIntExtra("extra_parking_price", -1))
    }

    /**
     * Order 9401's details, executing, with paid waiting set by [pltSett] and the driver in
     * [status]; the paid waiting helper holds the tariffs, as the service's tick loads them. The
     * app keeps that answer in its request cache (DetailsCache), where an earlier class's answer
     * without tariffs may stand, so the served one is put there first.
     */
    private fun paidWaitingDetails(pltSett: String, status: DriverStatus): DetailsOrderActivity {
        applySettings("""{"plt_sett":$pltSett}""")
        val orders = server.runOrder(9401L)
        WorkStatusManager.setStatus(status)
        val details = details(orders.findOrder(9401L)!!)
        DetailsCache.saveToDisk(CacheKeys.createDetails(RequestType.GET_PULT_PAY_WAITING_TARIFFS), JSONObject(TARIFFS))
        val helper = details.presenter.priteNiaHelper
        assertTrue(runBlocking { helper.refreshTariffs() })
        idleUntil { helper.waitingLock.subscriptionCount.value > 0 }
        return details
    }

    /**
     * On the current order's freshly opened details, with the client in the car and paid waiting on
     * (pltopwait), the paid waiting button, shown idle, starts it (start_paid_waiting_timer) and
     * shows the time waited; a second tap, the waiting running in transit, stops it
     * (stop_paid_waiting_timer). Another order's details show no such button.
     */
    @Test
    fun paidWaitingButtonStartsShowsTheTimeAndStops() {
        val details = paidWaitingDetails("""{"pltopwait":1}""", DriverStatus.CLIENT_IN_CAR)
        val button = details.binding.paidWaitingButton
        val start = details.getString(R.string.details_order_paid_waiting_start)
        idleUntil { button.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(start, button.text.toString())

        button.performClick()
        assertEquals("9401", server.awaitRequest("start_paid_waiting_timer")["order_id"])
        idleUntil { button.text.toString() != start }
        assertTrue(button.text.toString(), Regex("\\d+:\\d\\d$").containsMatchIn(button.text))
        button.performClick()
        assertEquals("9401", server.awaitRequest("stop_paid_waiting_timer")["order_id"])
        val other = details(AppComponentHolder.component().executingOrdersProvider.get().findOrder(9402L)!!)
        idleUntil { other.binding.titleView.text.toString() == "#9402" }
        assertEquals(View.GONE, other.binding.paidWaitingButton.visibility)
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
    }

    /**
     * Paid waiting counting before the client is in the car (from five minutes ago, as on
     * arrival) and stoppable then (pltopwdcc): a tap on the button asks first, and the yes sends
     * the counted minutes (edit_paid_waiting_timer), ends the run and shows the button idle.
     */
    @Test
    fun paidWaitingBeforeBoardingAsksBeforeStopping() {
        val details = paidWaitingDetails("""{"pltopwait":1,"pltopwdcc":1}""", DriverStatus.ARRIVED)
        val helper = details.presenter.priteNiaHelper
        // The device clock, as on a phone without network time, so the start and the ticks agree.
        ShadowSystemClock.setNetworkTimeAvailable(false)
        val since = Calendar.getInstance().apply { timeInMillis = TrueTimeClock.currentTimeMillis() - 300_000 }
        assertTrue(helper.start(since, DetailsView.BEFORE_IN_CAR))
        val button = details.binding.paidWaitingButton
        val start = details.getString(R.string.details_order_paid_waiting_start)
        idleUntil { button.text.toString() != start }

        button.performClick()
        val dialog = details.infoDialog!!
        assertTrue(dialog.isShowing())
        dialog.positiveButton!!.performClick()
        assertEquals("9401", server.awaitRequest("edit_paid_waiting_timer")["order_id"])
        idleUntil { button.text.toString() == start }
        assertEquals(start, button.text.toString())
        assertFalse(helper.isRunningFor(9401L))
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
    }
}
