package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponentHolder
import app.driver.DriverBalanceHolder
import app.order.adapter.PartnerShopItemHolder
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.seltetia.android.pult.R
import java.time.Duration
import testsupport.LocalDispatchServer

/**
 * Opening the partner shops asks the server for the catalog (type=partners_shops_get) and lists
 * its products, with a filter chip per group; a sum typed for a product buys it and shows its code.
 */
@RunWith(RobolectricTestRunner::class)
class PartnersShopsTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer {
                if (it["type"] == "partners_shops_buy_product") """{"status":1,"code":"A-77","qr_code":""}""" else
                """{"status":1,"array":[{"n":"Кофе у дороги","id":3,"limit":500,"g":1}],"codes":[],""" +
                    """"groups":[{"id":1,"n":"Еда"},{"id":2,"n":"Мойка"}],"min_balance":0}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /** The products list once it holds a row (or after 5 s), laid out. */
    private fun shownList(activity: PartnersShopsActivity): RecyclerView {
        val list = activity.binding.recyclerView
        val deadline = System.currentTimeMillis() + 5000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun answeredProductIsListedWithGroupChips() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(PartnersShopsActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("partners_shops_get")["driver_id"])
        val list = shownList(activity)
        assertEquals(View.VISIBLE, list.visibility)
        val row = list.findViewHolderForAdapterPosition(0) as PartnerShopItemHolder
        assertEquals("Кофе у дороги", row.titleView.text.toString())
        val chips = activity.binding.chipGroup
        assertEquals(listOf("Еда", "Мойка"), (0 until chips.childCount).map { (chips.getChildAt(it) as CheckBox).text.toString() }.sorted())
    }

    @Test
    fun typedSumBuysTheProductAndShowsItsCode() {
        server.logInDriverHere()
        (AppComponentHolder.getAppComponent().authProvider.get() as DriverBalanceHolder).balanceFlow.value = 1000
        val activity = Robolectric.buildActivity(PartnersShopsActivity::class.java).setup().get()
        shownList(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val sumDialog = ShadowDialog.getLatestDialog()
        sumDialog.findViewById<EditText>(R.id.et_amount).setText("200")
        sumDialog.findViewById<View>(2131362413).performClick()
        val fields = server.awaitRequest("partners_shops_buy_product")
        assertEquals("3", fields["id_"])
        assertEquals("200", fields["sum"])
        val deadline = System.currentTimeMillis() + 5000
        while (ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_code)?.text?.toString() != "A-77" && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("A-77", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_code).text.toString())
    }
}
