package ru.seltetia.android.pult.ui.dialog

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.di.AppComponentHolder
import app.orders.main.MainOrdersFragment
import app.settings.AppSettings
import app.ui.callbacks.Badge
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.json.JSONObject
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
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.checklist.PoolChecklistOrdersFragment
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import ru.seltetia.android.pult.ui.screens.main.orders.MainActiveOrdersChildFragment
import testsupport.LocalDispatchServer
import testsupport.idleUntil
import testsupport.texts

/**
 * Booked orders (tp 2) in the order viewer, which switches on OrderType's ordinal: one opened from the Orders tab
 * stays open with the booked order's buttons, and its "Отказаться" cancels the booking; the pre-order pool's
 * checklist page lists a booked and a checklist order (tp 11) under their headers, and each opens a viewer that stays.
 */
@RunWith(RobolectricTestRunner::class)
class BookedOrderViewerTest {

    companion object {
        /** The driver's settings: the pre-order pool's checklist page on. */
        private const val SETTINGS = """{"status":1,"ch_list_enabled":1}"""
        private const val BOOKED = """{"id":7302,"tp":2,"c":640,"a":[["Gagarina 40","Tula","0","",54.19,37.61,"40"]]}"""
        /** The checklist page's orders (BOOK and PRE_ORDERS_CHECKLIST bits): the booked one and a checklist one. */
        private const val CHECKLIST = """{"status":1,"array":[$BOOKED,{"id":7304,"tp":11,"c":720,"a":[["Mira 3","Tula","0","",54.2,37.6,"3"]]}]}"""
        @Volatile
        private var checklist = CHECKLIST
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { fields ->
                when (fields["type"]) {
                    "settings" -> SETTINGS
                    // The driver's orders (BOOK and EXECUTING bits): the booked one and a running one.
                    "12" -> """{"status":1,"array":[$BOOKED,{"id":7303,"tp":3,"c":350,"a":[["Lenina 7","Tula","0","",54.2,37.62,"7"]]}]}"""
                    "2052" -> checklist
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @After
    fun logOut() {
        checklist = CHECKLIST
        listOf("IS_REGISTERED", "TEMP_HAS_SUCCESSFULLY_LOGIN").forEach(AppSettings::remove)
        val settings = AppComponentHolder.component().pultSettingsProvider.get()
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{}")), false)
    }

    private fun logIn() {
        AppSettings.setBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true)
        AppSettings.setBoolean("IS_REGISTERED", true)
        server.logInDriverHere()
        val settings = AppComponentHolder.component().pultSettingsProvider.get()
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject(SETTINGS)), false)
    }

    /** The row at [position] of [list], laid out on a phone-sized screen. */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The viewer that [started] asks for, as the app starts it. */
    private fun viewer(started: android.content.Intent): PoolOrderViewerDialog {
        assertEquals(PoolOrderViewerDialog::class.java.name, started.component!!.className)
        ShadowSystemClock.setNetworkTimeAvailable(false)
        return Robolectric.buildActivity(PoolOrderViewerDialog::class.java, started).setup().get()
    }

    @Test
    fun bookedOrderFromTheOrdersTabIsCancelledInItsViewer() {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppComponentHolder.component().executingOrdersProvider.get().reloadOrders(true)
        server.awaitRequest("12")
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_orders
        shadowOf(Looper.getMainLooper()).idle()
        val orders = main.supportFragmentManager.findFragmentByTag(Badge.ORDERS.name) as MainOrdersFragment
        var page: MainActiveOrdersChildFragment? = null
        idleUntil {
            page = orders.childFragmentManager.fragments.filterIsInstance<MainActiveOrdersChildFragment>().firstOrNull()
            (0 until (page?.ordersAdapter?.itemCount ?: 0)).any { page!!.ordersAdapter!!.getOrder(it)?.orderId == 7302L }
        }
        val adapter = page!!.ordersAdapter!!
        row(page!!.binding!!.recyclerView, (0 until adapter.itemCount).first { adapter.getOrder(it)?.orderId == 7302L }).performClick()
        val viewer = viewer(shadowOf(main).nextStartedActivity)
        assertFalse(viewer.isFinishing)
        assertEquals(View.VISIBLE, viewer.binding.neutralButton.visibility)
        viewer.binding.neutralButton.performClick()
        assertEquals("7302", server.awaitRequest("cancel_book")["order_id"])
    }

    @Test
    fun checklistPageListsBookedAndChecklistOrdersUnderHeaders() {
        logIn()
        val pool = Robolectric.buildActivity(LorvoDexActivity::class.java).setup().get()
        (pool.binding.pager as ViewPager).currentItem = 1
        // The page waits 1.5 s before it asks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        server.awaitRequest("2052")
        val page = pool.supportFragmentManager.fragments.filterIsInstance<PoolChecklistOrdersFragment>().single()
        val list = page.recyclerView!!
        idleUntil { list.adapter!!.itemCount == 4 }
        // Grouped by the type's code: the booked order, then the checklist one, each under its header.
        assertEquals(listOf(pool.getString(R.string.mode_auto_pl2)), texts(row(list, 0)))
        assertEquals(listOf(pool.getString(R.string.mode_auto_plural4)), texts(row(list, 2)))
        for (position in listOf(1, 3)) {
            row(list, position).performClick()
            assertFalse(viewer(shadowOf(pool).nextStartedActivity).isFinishing)
        }
    }

    @Test
    fun checklistPageListsAnOrderOfAnUntitledTypeUnderAnEmptyHeader() {
        // Besides the booked order the server lists one the driver is running (tp 3), a type the grouped list has no title for.
        checklist = """{"status":1,"array":[$BOOKED,{"id":7305,"tp":3,"c":350,"a":[["Lenina 7","Tula","0","",54.2,37.62,"7"]]}]}"""
        logIn()
        val pool = Robolectric.buildActivity(LorvoDexActivity::class.java).setup().get()
        (pool.binding.pager as ViewPager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        server.awaitRequest("2052")
        val list = pool.supportFragmentManager.fragments.filterIsInstance<PoolChecklistOrdersFragment>().single().recyclerView!!
        idleUntil { list.adapter!!.itemCount == 4 }
        assertEquals(listOf(pool.getString(R.string.mode_auto_pl2)), texts(row(list, 0)))
        // The running order's group gets a header without a title, and its card is listed under it.
        assertEquals(listOf(""), texts(row(list, 2)))
        assertTrue(texts(row(list, 3)).any { it.startsWith("350") })
    }
}
