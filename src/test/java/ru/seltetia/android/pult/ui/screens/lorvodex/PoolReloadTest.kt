package ru.seltetia.android.pult.ui.screens.lorvodex

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponentHolder
import app.di.DriverUtils
import app.driver.settings.InspectionStatus
import app.location4.LocationTracker
import app.lorvodex.OrderFilter
import app.model.result.ShiftRefreshStarted
import app.permissions.PermissionHelper
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexFragment
import testsupport.LocalDispatchServer
import testsupport.freshComponent
import testsupport.idleUntil
import testsupport.findText
import testsupport.texts

/**
 * The ILS and pre-order pools load again when the driver's status closes the shift, and again when
 * it frees the driver once more; the pre-order pool's date filter picks what its list shows.
 */
@RunWith(RobolectricTestRunner::class)
class PoolReloadTest {

    companion object {
        @Volatile
        private var answer = "{}"
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            freshComponent()
            server = LocalDispatchServer { answer }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @After
    fun reset() {
        InspectionStatus.statusText = null
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
        // The sort order a picker stored; the pool starts again from the default.
        AppSettings.remove("PRE_ORDERS_LAST_FILTER")
        freshComponent()
    }

    @Test
    fun ilsPoolLoadsAgainFromTheServer() {
        server.logInDriverHere()
        // The ILS pool asks the server only while the status answer has given an ILS hash.
        InspectionStatus.statusText = "h1"
        answer = """{"status":1,"array":[{"id":503,"tp":6,"c":510}]}"""
        Robolectric.buildActivity(PoolILSOrdersActivity::class.java).setup()
        server.awaitRequest("64") // ILS is code 6
        val loader = AppComponentHolder.component().ordersPoolLoaderProvider.get()
        idleUntil { loader.findOrderById(503) != null }
        for ((status, id) in listOf(DriverStatus.SHIFT_CLOSED to 511L, DriverStatus.SELECTION_ORDER to 512L)) {
            answer = """{"status":1,"array":[{"id":$id,"tp":6,"c":510}]}"""
            server.requests.clear()
            WorkStatusManager.setStatus(status)
            server.awaitRequest("64")
            idleUntil { loader.findOrderById(id) != null }
            assertNotNull(loader.findOrderById(id))
        }
    }

    @Test
    fun preOrderPoolStartsARefresh() {
        server.logInDriverHere()
        answer = """{"status":1,"array":[{"id":502,"tp":10,"c":420}]}"""
        Robolectric.buildActivity(LorvoDexActivity::class.java).setup()
        val loader = AppComponentHolder.component().lorvoDexLoaderProvider.get()
        // What the pre-order screens load again on: the loader reports a refresh started.
        val started = CopyOnWriteArrayList<Any>()
        val listeners = loader.job.subscriptionCount.value
        loader.scope.launch { loader.job.collect { if (it is ShiftRefreshStarted) started.add(it) } }
        idleUntil { loader.job.subscriptionCount.value > listeners }
        for ((step, status) in listOf(DriverStatus.SHIFT_CLOSED, DriverStatus.SELECTION_ORDER).withIndex()) {
            WorkStatusManager.setStatus(status)
            idleUntil { started.size > step }
            assertEquals(step + 1, started.size)
        }
    }

    /** A served pre-order ("tp" 10) for [cost] at [at] ("d" and "t" its date and time), with [extra] keys. */
    private fun preOrder(id: Int, at: Calendar, cost: Int, extra: String = ""): String {
        val (day, time) = listOf("yyyy-MM-dd", "HH:mm").map { SimpleDateFormat(it).apply { timeZone = DriverUtils.getLocalTimeZone() } }
        return """{"id":$id,"tp":10,"c":$cost,"d":"${day.format(at.time)}","t":"${time.format(at.time)}"$extra}"""
    }

    /** The pre-order pool opened by a logged-in driver, once its page has waited its 3 s and asked for the pre-orders. */
    private fun openPreOrderPool(): Pair<LorvoDexActivity, LorvoDexFragment> {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(LorvoDexActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<LorvoDexFragment>().first()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        server.awaitRequest("1024")
        return activity to page
    }

    /**
     * The pre-order pool once it lists two served pre-orders, 500 in 20 minutes and 300 in 10;
     * [showPrices] is the answer's "show_prices_in_pool_with_sort".
     */
    private fun openTwoPreOrders(showPrices: Int): Triple<LorvoDexActivity, LorvoDexFragment, RecyclerView> {
        fun inMinutes(minutes: Int) = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
        answer = """{"status":1,"show_prices_in_pool_with_sort":$showPrices,"array":[${preOrder(701, inMinutes(20), 500)},${preOrder(702, inMinutes(10), 300)}]}"""
        val (activity, page) = openPreOrderPool()
        val list = page.recyclerView!!
        idleUntil { list.childCount == 2 }
        return Triple(activity, page, list)
    }

    /** Picks the sort picker's [row] and closes the picker; hands back the rows it offered. */
    private fun pickSortRow(activity: LorvoDexActivity, page: LorvoDexFragment, row: Int): List<String> {
        shadowOf(activity).clickMenuItem(R.id.menu_preorder_filter)
        shadowOf(Looper.getMainLooper()).idle()
        val picker = page.sortDialog!!.dialog!!
        val offered = texts(picker.customView!!)
        findText(picker.customView!!, activity.getString(row))!!.performClick()
        picker.positiveButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return offered
    }

    /** The pre-order pool sorts by price (the stored default), then by time once its picker's "by time" row is closed. */
    @Test
    fun preOrderPoolSortsByThePickedRow() {
        val (activity, page, list) = openTwoPreOrders(1)
        val first = { list.getChildAt(0).findViewById<TextView>(R.id.amount_view).text.toString().substringBefore('\u00a0') }
        assertEquals("500", first())
        pickSortRow(activity, page, R.string.order_filter_by_time)
        idleUntil { first() == "300" }
        assertEquals("300", first())
    }

    /** Without prices in the pool the sort picker offers "by time" and "by distance", and each row sorts as it says. */
    @Test
    fun preOrderPoolWithoutPricesSortsByTheOfferedRows() {
        val (activity, page, list) = openTwoPreOrders(0)
        val offered = listOf(R.string.order_filter_by_time, R.string.order_filter_by_distance).map { activity.getString(it) }
        assertEquals(offered, pickSortRow(activity, page, R.string.order_filter_by_distance))
        assertEquals(OrderFilter.BY_DISTANCE, page.presenter.filter)
        assertEquals(offered, pickSortRow(activity, page, R.string.order_filter_by_time))
        assertEquals(OrderFilter.BY_TIME, page.presenter.filter)
        idleUntil { list.getChildAt(0).findViewById<TextView>(R.id.amount_view).text.startsWith("300") }
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.amount_view).text.startsWith("300"))
    }

    /**
     * Without prices in the pool, the first load measures each pre-order's distance from the driver's fix (the system
     * source's last one), and "by distance" orders the list by it at once: 802 (0.9 km), 803 (5.5 km), 801 (13 km),
     * served in time order 801, 802, 803.
     */
    @Test
    fun preOrderPoolSortsItsFirstLoadByDistance() {
        val tracker = AppComponentHolder.component().locationTrackerProvider.get() as LocationTracker
        tracker.networkSource.javaClass.getDeclaredField("lastLocation").apply { isAccessible = true }
            .set(tracker.networkSource, Location("network").apply { latitude = 54.2; longitude = 37.62 })
        val located = { id: Int, minutes: Int, cost: Int, latitude: Double ->
            val at = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
            preOrder(id, at, cost, ""","a":[["Lenina 1","Tula","0","",$latitude,37.62,"1"]]""")
        }
        answer = """{"status":1,"show_prices_in_pool_with_sort":0,"array":[${located(801, 10, 100, 54.3169)},${located(802, 15, 200, 54.2081)},${located(803, 20, 300, 54.2495)}]}"""
        val (activity, page) = openPreOrderPool()
        val list = page.recyclerView!!
        val loader = AppComponentHolder.component().lorvoDexLoaderProvider.get()
        val distances = { listOf(801L, 802L, 803L).map { loader.findOrder(it)?.score?.toDouble() ?: 0.0 } }
        idleUntil { list.childCount > 1 && distances().all { it > 0 } }
        listOf(13.0, 0.9, 5.5).zip(distances()).forEach { (km, score) -> assertEquals(km, score, 0.1) }
        pickSortRow(activity, page, R.string.order_filter_by_distance)
        // The two rows the screen has room for: by time they would be 100 and 200.
        val amounts = (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.amount_view).text.toString().substringBefore('\u00a0') }
        assertEquals(listOf("200", "300"), amounts)
    }

    /**
     * Without location permission the pre-order pool offers to grant it; the system request refused, the app asks
     * again, and refused once more it shows the settings dialog, whose button opens the app's details settings.
     */
    @Test
    fun refusedLocationPermissionIsAskedAgainThenLeadsToTheSettings() {
        val (activity, _) = openPreOrderPool()
        val permissions = AppComponentHolder.component().linkProvider.get() as PermissionHelper
        val grant = permissions.cameraDialog!!.positiveButton!!
        assertEquals(activity.getString(R.string.grant_permissions).uppercase(), grant.text.toString().uppercase())
        grant.performClick()
        var asked: ShadowActivity.PermissionsRequest? = null
        repeat(2) {
            assertNull(permissions.locationDialog)
            idleUntil { shadowOf(activity).lastRequestedPermission.let { it != null && it !== asked } }
            val request = shadowOf(activity).lastRequestedPermission!!
            assertNotSame(asked, request)
            asked = request
            val requested = request.requestedPermissions
            // Refused, as the system's permission screen answers the activity.
            val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", requested)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(requested.size) { PackageManager.PERMISSION_DENIED })
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer)
        }
        idleUntil { permissions.locationDialog?.isShowing() == true }
        val settings = permissions.locationDialog!!
        assertEquals(activity.getString(R.string.str_7f13006e).uppercase(), settings.positiveButton!!.text.toString().uppercase())
        settings.positiveButton!!.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", opened.action)
        assertEquals("package:" + activity.packageName, opened.dataString)
    }

    /**
     * The pre-order pool's date filter: its check boxes toggle their own flags, Close leaves the pool
     * as it was, and Apply hands the choice to the list (urgent pre-orders hidden, a later one out of range).
     */
    @Test
    fun applyFiltersThePoolAndCloseLeavesIt() {
        val soon = Calendar.getInstance().apply { add(Calendar.MINUTE, 10) }
        val later = (soon.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, 3) }
        // "ord_in_city" 1 marks an urgent order.
        answer = """{"status":1,"array":[${preOrder(601, soon, 420, ",\"ord_in_city\":1")},${preOrder(602, soon, 420)},${preOrder(603, later, 420)}]}"""
        val (activity, page) = openPreOrderPool()
        val list = page.recyclerView!!
        idleUntil { list.adapter?.itemCount == 2 }
        // The default filter covers the next 30 minutes: the later pre-order is left out.
        assertEquals(2, list.adapter!!.itemCount)

        activity.findViewById<View>(R.id.btn_add).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.first_checkbox_container).performClick()
        dialog.findViewById<View>(R.id.second_checkbox_container).performClick()
        assertEquals(listOf(true, true), listOf(R.id.first_checkbox, R.id.second_checkbox).map { dialog.findViewById<CheckBox>(it).isChecked })
        dialog.findViewById<View>(R.id.close_button).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(page.presenter.dateSelection.hideUrgent)
        assertEquals(2, list.adapter!!.itemCount)

        activity.findViewById<View>(R.id.btn_add).performClick()
        dialog.findViewById<View>(R.id.first_checkbox_container).performClick()
        dialog.findViewById<View>(R.id.apply_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // Only the plain pre-order within the range stays.
        assertEquals(1, list.adapter!!.itemCount)
    }
}
