package ru.seltetia.android.pult.ui.screens.barriers

import android.content.Intent
import android.os.Looper
import android.location.Location
import android.view.View
import app.barriers.Barrier
import app.notificationmodel.AppNotification
import app.di.AppComponentHolder
import app.settings.AppSettings
import app.network2.RequestTimeouts
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import data.model.MenuEntry
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * An order's parkings are asked of the dispatch server (a local HTTPS socket), listed and saved; the
 * barriers screen, opened from the order's details, asks the parking service (its fixed host led to
 * that socket) for the gates at the order's address and keeps the nearest for its footer; pressing
 * open asks the service to open that gate and shows its answer.
 */
@RunWith(RobolectricTestRunner::class)
class ParkingsAndBarriersTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** Answers as the dispatch server would. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when {
                    // The parking service's answer to opening a gate.
                    fields.keys.any { "\"vehicleType\"" in it } -> """{"message":"Gate opened"}"""
                    // The parking service's JSON body arrives as one field name.
                    fields.keys.any { "\"orders\"" in it } ->
                        """[{"gates":[{"id":"g1","name":"North gate","number":"12","lat":54.19,"lon":37.61,"photo":"","objectType":"barrier"}]}]"""
                    // The executing orders (bits 2 and 3): one order with a full address.
                    fields["type"] == "12" ->
                        """{"status":1,"array":[{"id":9001,"tp":3,"c":350,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]}]}"""
                    fields["type"] == "pult_get_part_of_client_and_driver_phone" -> """{"status":1,"dr":"34567","cl":"76543"}"""
                    fields["type"] == "set_order_parking" -> """{"status":1,"total_p_auto":150}"""
                    fields["type"] == "get_order_parking" ->
                        """{"status":1,"parking_types":[{"id":3,"city":1,"name":"Paid"}],"parkings_for_order":[{"id":7,"t":3,"n":"Near the gate","p":150}]}"""
                    else -> """{"status":0}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun openingWithoutAnOrderClosesWithoutLoading() {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderParkingsActivity::class.java)
        val activity = Robolectric.buildActivity(OrderParkingsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertNull(activity.presenter.parkingsJob)
    }

    /** The parkings screen of order [id] for a logged-in driver, once its answered parkings are listed. */
    private fun openParkings(id: Long): OrderParkingsActivity {
        server.logInDriverHere()
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderParkingsActivity::class.java)
            .putExtra("extra_order_id", id)
        val activity = Robolectric.buildActivity(OrderParkingsActivity::class.java, intent).setup().get()
        assertEquals(id.toString(), server.awaitRequest("get_order_parking")["order_id"])
        idleUntil { (activity.binding.recyclerView.adapter?.itemCount ?: 0) > 0 }
        return activity
    }

    @Test
    fun openingWithAnOrderListsItsAnsweredParking() {
        val activity = openParkings(5005L)
        val recycler = activity.binding.recyclerView
        val shown = activity.presenter.parkingList.single() as MenuEntry
        assertEquals("Paid", shown.name)
        assertEquals("Near the gate", shown.note)
        assertEquals(1, recycler.adapter!!.itemCount)
        assertEquals(View.VISIBLE, recycler.visibility)
        assertEquals(2, activity.binding.zoneSpinner.adapter.count)

        // Saving sends the listed parkings; the accepted answer closes the screen.
        activity.binding.submitButton.performClick()
        assertEquals("5005", server.awaitRequest("set_order_parking")["order_id"])
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tappingARowsIconTakesThatParkingOffTheList() {
        val activity = openParkings(7901L)
        val recycler = activity.binding.recyclerView
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        recycler.getChildAt(0).findViewById<View>(R.id.id_7f0a043e).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, recycler.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.binding.emptyText.visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun barriersScreenListsTheServiceAnsweredGate() {
        val activity = openBarriersScreenAtTheOrder()
        val state = activity.viewModel.requireState()
        assertEquals(listOf("North gate"), state.barriers.map { it.name })
        assertEquals("North gate", (state.footerState as Barrier).name)
    }

    @Test
    fun pressingOpenSendsTheOpenRequestForTheListedGateAndShowsTheAnswer() {
        val activity = openBarriersScreenAtTheOrder()
        activity.binding.actionButton.performClick()
        val sent = server.awaitRequest("gate opening") { fields -> fields.keys.any { "\"vehicleType\"" in it } }.keys.single()
        assertTrue(sent.contains("\"id\": \"g1\"") && sent.contains("\"orderId\": \"9001\"") && sent.contains("\"tenantPhone\": \"76543\""))
        // The service's message shows as the screen's notification card.
        val shown = ArrayList<View>()
        idleUntil { activity.window.decorView.findViewsWithText(shown, "Gate opened", View.FIND_VIEWS_WITH_TEXT); shown.isNotEmpty() }
        assertTrue(generateSequence(shown.first()) { it.parent as? View }.any { it.tag is AppNotification })
        assertFalse(activity.viewModel.requireState().isOpenProgressVisible)
    }

    /** Opens the barriers screen from the executing order's details, with a fix at its address, until the gate is listed. */
    private fun openBarriersScreenAtTheOrder(): BarriersActivity {
        server.logInDriverHere()
        val helper = AppComponentHolder.component().executingOrdersProvider.get()
        helper.reloadOrders(true)
        server.awaitRequest("12")
        idleUntil { helper.findOrder(9001L) != null }
        // The parking service's fixed host is led to the local socket by the app's own client.
        val port = server.port
        val lazyClient = RequestTimeouts::class.java.getDeclaredField("sseEventSource\$delegate")
            .apply { isAccessible = true }.get(null) as Lazy<*>
        val client = lazyClient.value as OkHttpClient
        lazyClient.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazyClient,
            client.newBuilder().addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(if (request.url.host != "api.parking-service.example") request
                    else request.newBuilder().url(request.url.newBuilder().host("127.0.0.1").port(port).build()).build())
            }.build())
        // A Kazakh service: the request names no country (the local socket counts a body in chars).
        AppSettings.setString("APP_TYPE", "E")
        // The toggle, as kept in AppUtils, picks the Google engine for this map (MainScreenTest runs the default, 2GIS).
        app.utils.AppUtils.storedFlag = false
        // The order's details screen opens the barriers screen for the order.
        val details = Robolectric.buildActivity(DetailsOrderActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DetailsOrderActivity::class.java).putExtra("EXTRA_ORDER", helper.findOrder(9001L))).setup().get()
        details.binding.buttonBarriers.performClick()
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(BarriersActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(BarriersActivity::class.java, intent).setup().get()

        // A fix at the order's address.
        val fix = Location("gps").apply { latitude = 54.19; longitude = 37.61 }
        val tracker = AppComponentHolder.component().locationTrackerProvider.get()
        thread { runBlocking { tracker.providerFlow.emit(fix) } }
        assertEquals("9001", server.awaitRequest("pult_get_part_of_client_and_driver_phone")["order_id"])
        val sent = server.awaitRequest("parking service") { fields -> fields.keys.any { "\"orders\"" in it } }.keys.single()
        assertTrue(sent.contains("\"orderId\": \"9001\"") && sent.contains("\"tenantPhone\": \"76543\""))
        // The order's address: its city (index 1 of the address) and house (index 6).
        assertTrue(sent.contains("\"city\": \"Tula\"") && sent.contains("\"building\": \"7\""))
        // The state the screen draws in its map-ready callback (which did not run here on the JVM).
        idleUntil { activity.viewModel.requireState().barriers.isNotEmpty() }
        return activity
    }
}
