package ru.seltetia.android.pult.ui.activity

import android.content.Intent
import android.location.Location
import android.widget.TextView
import app.common2.MessageResources
import app.common2.OrderAction
import app.di.AppComponentHolder
import app.location4.LocationTracker
import app.messages.OrderStatusFragment
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import java.util.Calendar
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.view.OrderTimeView
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * The executing order's status panel on the main screen: "arrived" sends change_status with the
 * arrived status's code, and once accepted and reported the panel offers the client on board;
 * far from the client the step is refused on the spot. An order time of tomorrow is labelled so.
 */
@RunWith(RobolectricTestRunner::class)
class ExecutingOrderTest {

    companion object {
        // While set, order 9001 goes on from Lenina 7 to a second point, Mira 3.
        @Volatile
        private var twoPoints = false
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    // The executing orders: one order to Lenina 7 (and on to Mira 3 while twoPoints holds).
                    "12" -> """{"status":1,"array":[{"id":9001,"tp":3,"c":350,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]""" +
                        (if (twoPoints) """,["Mira 3","Tula","0","",54.2,37.65,"3"]""" else "") + "]}]}"
                    "change_status" -> """{"status":1}"""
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
        listOf("IS_REGISTERED", "TEMP_HAS_SUCCESSFULLY_LOGIN").forEach(AppSettings::remove)
        app.utils.AppUtils.storedFlag = null
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
    }

    /** The main screen of a driver on the way to order 9001's client, standing at [lat], [lon]. */
    private fun openMainScreenAt(lat: Double, lon: Double): Pair<MainActivity, OrderStatusFragment> {
        server.logInDriverHere()
        // The driver drives to the client ("sa" 30) of the current order ("act_ord").
        server.runOrder(9001L)
        WorkStatusManager.setStatus(DriverStatus.NOT_ARRIVED)
        // The driver's position: the system location source's last fix.
        val tracker = AppComponentHolder.component().locationTrackerProvider.get() as LocationTracker
        tracker.networkSource.javaClass.getDeclaredField("lastLocation").apply { isAccessible = true }
            .set(tracker.networkSource, Location("network").apply { latitude = lat; longitude = lon })
        // The logged-in driver of MainScreenTest, on the Google map engine.
        AppSettings.setBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true)
        AppSettings.setBoolean("IS_REGISTERED", true)
        app.utils.AppUtils.storedFlag = false
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var panel: OrderStatusFragment? = null
        idleUntil {
            panel = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<OrderStatusFragment>().firstOrNull()
            panel?._fields?.isNotEmpty() == true
        }
        return main to panel!!
    }

    @Test
    fun arrivedButtonSendsTheNextStatus() {
        val (main, panel) = openMainScreenAt(54.19, 37.61)
        val arrived = panel._fields.first { it.tag == OrderAction.ARRIVED }
        arrived.performClick()
        val fields = server.awaitRequest("change_status")
        assertEquals(DriverStatus.ARRIVED.code.toString(), fields["status"])
        // The accepted answer ends the button's loading state (it takes taps again).
        idleUntil { arrived.isClickable }
        assertTrue(arrived.isClickable)
        // The next state report moves the driver to ARRIVED: the panel offers the client on board.
        WorkStatusManager.setStatus(DriverStatus.ARRIVED)
        idleUntil { panel._fields.none { it.tag == OrderAction.ARRIVED } }
        assertEquals(listOf(OrderAction.CLIENT_IN_CAR), panel._fields.map { it.tag })
        assertEquals(main.getString(OrderAction.CLIENT_IN_CAR.titleRes()), panel._fields[0].text.toString())
    }

    @Test
    fun arrivingFarFromTheClientIsRefusedWithoutARequest() {
        // About 11 km north of the client's address.
        val (main, panel) = openMainScreenAt(54.29, 37.61)
        panel._fields.first { it.tag == OrderAction.ARRIVED }.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(main.getString(MessageResources.tooFarToArrive.code), ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests.none { it["type"] == "change_status" })
    }

    @Test
    fun orderTimeOfTomorrowIsLabelledTomorrow() {
        val (main, panel) = openMainScreenAt(54.19, 37.61)
        val orderTime = panel.binding!!.orderTime as OrderTimeView
        // Today by the device clock, as on a phone without network time.
        ShadowSystemClock.setNetworkTimeAvailable(false)
        orderTime.set_time(Calendar.getInstance().apply { add(Calendar.DATE, 1) })
        val label = orderTime.findViewById<TextView>(R.id.vot_time).text.lines().last()
        assertEquals(main.getString(R.string.tomorrow_date), label)
    }

    /** The route offer of a running order with a second point is shown, and its button opens the navigator to that point. */
    @Test
    fun routeOfferOfARunningOrderOpensTheRouteToItsLastPoint() {
        val fix = LocationTracker.lastLocation
        twoPoints = true
        server.logInDriverHere()
        val orders = AppComponentHolder.component().executingOrdersProvider.get()
        try {
            // An earlier case's order 9001 has one point: it is loaded again with two.
            orders.reset()
            server.runOrder(9001L)
            // The driver's position, where the navigator's route starts.
            LocationTracker.lastLocation = Location("network").apply { latitude = 54.19; longitude = 37.61 }
            // The offer as the status step opens it for the running order.
            val intent = Intent(RuntimeEnvironment.getApplication(), DialogWrapper::class.java)
                .putExtra("EXTRA_TYPE", "TYPE_ORDER_BUILD_ROUTE")
            val wrapper = Robolectric.buildActivity(DialogWrapper::class.java, intent).setup().get()
            assertFalse("the offer closed without a dialog", wrapper.isFinishing)
            val offer = wrapper.ordersBuildRouteDialog!!
            assertTrue(offer.dialog!!.isShowing)
            offer.secondaryButton!!.performClick()
            val route = shadowOf(wrapper).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, route.action)
            // Mira 3's coordinates, as the navigator's URI writes them.
            assertTrue(route.dataString, route.dataString!!.contains("54.200000") && route.dataString!!.contains("37.650000"))
        } finally {
            twoPoints = false
            LocationTracker.lastLocation = fix
            orders.reset()
        }
    }
}
