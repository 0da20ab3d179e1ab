package ru.seltetia.android.pult.ui.activity

import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.work.Configuration
import androidx.work.WorkManager
import app.error.ErrorCode
import app.location4.LocationTracker
import app.maps.util.PaymentType
import app.model.TripSummary
import app.overlay.views.QuanetroView
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import app.util4.PriceFormatter2
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.service.BaseService
import testsupport.LocalDispatchServer
import testsupport.freshComponent
import testsupport.idleUntil
import testsupport.onlineDriver

/**
 * The taximeter screens: the finished trip's ticket sends its payment (create_ticket), shows the
 * amount still due when the server asks for more, and an accepted ticket can't be paid again; the
 * trip screen refuses a calculation with no executing order, shows the counting taximeter's figures
 * and closes when it stops, and a counting trip's calculation opens its receipt; the floating
 * taximeter opens the trip screen.
 */
@RunWith(RobolectricTestRunner::class)
class QuanetroTicketTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** Whether the driver's state and orders carry order 6107, running on the taximeter. */
        @Volatile
        private var running = false

        /** The taximeter's checks answered so far. */
        private val checks = AtomicInteger()

        /** The answers to the next payments of a ticket, before the plain OK one. */
        private val ticketAnswers = ConcurrentLinkedQueue<String>()

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The app component outlives a test, with the executing orders that earlier classes loaded;
            // this class's application builds its own, with none.
            freshComponent()
            server = LocalDispatchServer {
                when {
                    // While order 6107 runs, the driver's state reports its client on board ("sa" 35),
                    // and the orders carry it, on the taximeter ("tw" 1), in city 1's tariff area 1.
                    running && it["type"] == "send_coordinates" -> """{"sts":1,"sa":35,"act_ord":6107,"act_ords":1}"""
                    running && (it["type"] == "12" || it["type"] == "64") ->
                        """{"status":1,"array":[{"id":6107,"tp":3,"c":350,"tw":1,"ct":1,"ta":1,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]}]}"""
                    it["type"] == "quanetro_get_b2_tariffs" -> """{"status":1,"b2t":{"v":{"d":1,"s":1},"d":[{"id":1,"id_db":11,"pk":20}]}}"""
                    // The taximeter's state kept for the order: a way of two points.
                    it["restore"] == "1" -> """{"status":1,"way":"jF|H8XF20uzUC,A0Bb!"}"""
                    // A pack of points is taken under the id it was sent with.
                    it["type"] == "quanetro_send_loc_part" -> """{"status":1,"crds_id":"${it["crds_id"]}"}"""
                    // The first check is answered with nothing (check again), the next with the trip's summary.
                    it["check"] == "1" && checks.getAndIncrement() > 0 ->
                        """{"status":1,"enabled":0,"count":0,"visible":0,"level":0,"time":0}"""
                    it["type"] == "create_ticket" && ticketAnswers.isNotEmpty() -> ticketAnswers.poll()!!
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun paidTicketIsSentAndLocked() {
        server.logInDriverHere()
        // The first payment falls short: the server asks for 300 more.
        ticketAnswers.add("""{"status":1,"code":1,"amount":300}""")
        val trip = TripSummary(9001L, 1, 500, 0, PaymentType.ACCOUNT, PaymentType.UNKNOWN, 0, 0L, 600L, 0L, 4.2, 0L,
            0, 0, 0, 0, 0, 0, 0, 0, false, 0, 0, 0, false)
        val intent = Intent(RuntimeEnvironment.getApplication(), QuanetroTicketActivity::class.java)
            .putExtra("EXTRA_DATA_MODEL", trip).putExtra("EXTRA_SET_STATUS", 3)
        val controller = Robolectric.buildActivity(QuanetroTicketActivity::class.java, intent).setup()
        val screen = controller.get()
        // The payment's row is labelled with the app's word for an account order.
        assertEquals(screen.getString(R.string.payment_type_6), screen.adapter.items[0].title)
        screen.binding.payButton.performClick()

        val sent = server.awaitRequest("create_ticket")
        assertEquals("9001", sent["ID_ORDER"])
        assertEquals("500", sent["amount"])
        assertEquals("6", sent["payment_type"])
        // The amount still due is shown, and the ticket is paid again.
        idleUntil { screen.binding.messageView.visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.payment) + ": " + PriceFormatter2(300.0).format(), screen.binding.messageView.text.toString())
        assertTrue(screen.binding.payButton.isEnabled)
        screen.binding.payButton.performClick()
        server.awaitRequest("create_ticket")
        val end = System.currentTimeMillis() + 5000
        while (screen.binding.payButton.isEnabled && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(screen.binding.payButton.isEnabled)
        // A rotation keeps the sent ticket locked.
        assertFalse(controller.recreate().get().binding.payButton.isEnabled)
    }

    /** With no executing order the calculation is refused with the order-not-found message. */
    @Test
    fun calculationWithoutOrderShowsOrderNotFound() {
        val screen = Robolectric.buildActivity(QuanetroActivity::class.java).setup().get()
        screen.binding.calculateButton.performClick()
        val end = System.currentTimeMillis() + 5000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(screen.presenter.apiErrorUtils.getErrorCodeMessage(ErrorCode.QUANETRO_ORDER_NOT_FOUND), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.binding.fullscreenProgress.visibility)
    }

    /**
     * Calculating a counting trip (order 6107, its taximeter restored at the service's start): the
     * points are sent and taken, the check (answered "check again" once) and the close are sent, and
     * the trip's receipt opens in ticket mode: nothing to pay there.
     */
    @Test
    fun acceptedCalculationOpensTheReceiptInTicketMode() {
        val app = server.onlineDriver()
        LocationTracker.lastLocation = Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.2; longitude = 37.62 }
        running = true
        val controller = Robolectric.buildService(BaseService::class.java, Intent(app, BaseService::class.java))
        try {
            val helper = controller.create().startCommand(0, 1).get().quanetroHelper
            server.awaitRequest("restore") { it["restore"] == "1" }
            idleUntil { helper.isCalculating() }
            // The car drives on until the taximeter sends its first pack of points.
            driveWhile { server.requests.none { it["type"] == "quanetro_send_loc_part" } }

            val screen = Robolectric.buildActivity(QuanetroActivity::class.java).setup().get()
            checks.set(0)
            screen.binding.calculateButton.performClick()
            server.awaitRequest("check") { it["check"] == "1" }
            server.awaitRequest("check") { it["check"] == "1" }
            assertEquals("6107", server.awaitRequest("quanetro_close_order")["ID_ORDER"])
            var opened: Intent? = null
            val end = System.currentTimeMillis() + 10000
            while (opened == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                opened = generateSequence { shadowOf(app).nextStartedActivity }
                    .firstOrNull { it.component?.className == QuanetroTicketActivity::class.java.name }
                Thread.sleep(20)
            }
            val receipt = Robolectric.buildActivity(QuanetroTicketActivity::class.java, opened!!).setup().get()
            assertTrue(receipt.presenter.isTicketMode)
            assertEquals(6107L, receipt.presenter.orderId)
            assertEquals(View.GONE, receipt.binding.payButton.visibility)
        } finally {
            controller.destroy()
            endTrip()
        }
    }

    /**
     * The floating taximeter, built and shown as the service's tick shows it while the taximeter counts
     * (drawing over other apps allowed), is a word with room; a tap on it opens the taximeter screen.
     */
    @Test
    fun floatingTaximeterTapOpensTaximeter() {
        val app = RuntimeEnvironment.getApplication()
        ShadowSettings.setCanDrawOverlays(true)
        val bubble = QuanetroView(app, "Quanetro", R.layout.view_quanetro_floating)
        bubble.show()
        shadowOf(Looper.getMainLooper()).idle()
        val text = bubble.quanetroText!!
        assertTrue(bubble.isShowing() && text.text.isNotBlank() && text.width > 0 && text.height > 0)

        // A touch released where it went down, without dragging.
        val time = SystemClock.uptimeMillis()
        bubble.view!!.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 40f, 20f, 0))
        bubble.view!!.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, 40f, 20f, 0))
        assertEquals(QuanetroActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        bubble.dismiss()
    }

    /**
     * With order 6107's taximeter counting (restored from the server as the service starts it), the
     * open taximeter screen shows the trip's time, distance and price, and they change as the driver
     * moves; when the driver's state leaves the counting statuses the screen closes.
     */
    @Test
    fun countingTaximeterShowsTheTripUntilItStops() {
        server.logInDriverHere()
        ShadowSystemClock.setNetworkTimeAvailable(false)
        val app = RuntimeEnvironment.getApplication()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        LocationTracker.lastLocation = Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.2; longitude = 37.62 }
        running = true
        val service = Robolectric.buildService(BaseService::class.java).create()
        try {
            // The client is on board of order 6107: the taximeter asks for its kept state and counts on.
            WorkStatusManager.setStatus(DriverStatus.CLIENT_IN_CAR)
            val orders = server.runOrder(6107L)
            server.awaitRequest("restore") { it["restore"] == "1" }
            val screen = Robolectric.buildActivity(QuanetroActivity::class.java).setup().get()
            assertEquals("Рассчитать", screen.binding.calculateButton.text.toString())
            val figures = { screen.binding.run { listOf(timeView, ratingView, countView) }.map { it.text.toString() } }
            idleUntil { figures().none(String::isBlank) }
            val first = figures()
            assertTrue(first.toString(), first.none(String::isBlank))
            // The driver moves on.
            driveWhile { figures() == first }
            assertNotEquals(first, figures())
            // The driver's state ends the trip: free, with no running order (as SettingsApplier applies it).
            running = false
            WorkStatusManager.setStatus(DriverStatus.SELECTION_ORDER)
            orders.currentOrderId = -1
            orders.reset()
            idleUntil { screen.isFinishing }
            assertTrue(screen.isFinishing)
        } finally {
            service.destroy()
            endTrip()
        }
    }

    /**
     * After a trip's test: the server's order 6107 gone, no position, the default status, and a new
     * app component, so the next test's application builds its own, with no executing order.
     */
    private fun endTrip() {
        running = false
        LocationTracker.lastLocation = null
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
        freshComponent()
    }

    /** The car drives north from 54.2, 37.62, some 110 m a fix every 300 ms, while [going] holds (10 s at most). */
    private fun driveWhile(going: () -> Boolean) {
        var latitude = 54.2
        val deadline = System.currentTimeMillis() + 10000
        while (going() && System.currentTimeMillis() < deadline) {
            latitude += 0.001
            LocationTracker.lastLocation = Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; longitude = 37.62 }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(300)
        }
    }
}
