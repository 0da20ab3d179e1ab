package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import app.order.adapter.CardViewHolder
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.LocalDispatchServer
import testsupport.texts

/**
 * Opening the fuel cards screen asks the dispatch server for the driver's cards
 * (type=get_fuel_cards) and lists the card it answers with its number and company; pressing a
 * card's refill button opens the sum dialog, whose sum goes out with type=refill_fuel_card_balance.
 */
@RunWith(RobolectricTestRunner::class)
class FuelCardsTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer {
                """{"status":1,"arr_cards":[{"card_id":"c9","card_number":"7788","card_cmp_name":"Лукойл","type":0,"status":1,"status_name":""}]}"""
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun answeredCardIsListed() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(FuelCardsActivity::class.java).setup().get()
        assertEquals("4711", server.awaitRequest("get_fuel_cards")["driver_id"])
        val list = activity.binding.recyclerView
        val deadline = System.currentTimeMillis() + 5000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val texts = (0 until list.childCount).flatMap { row -> texts(list.getChildAt(row)) }
        assertEquals(true, texts.contains("№7788 Лукойл"))
    }

    @Test
    fun refillSendsTheSumTypedIntoTheDialog() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(FuelCardsActivity::class.java).setup().get()
        server.awaitRequest("get_fuel_cards")
        val list = activity.binding.recyclerView
        val deadline = System.currentTimeMillis() + 5000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0) as CardViewHolder
        (row.binding.actionButton as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.dialog!!
        assertTrue(dialog.isShowing())
        // The sum dialog asks for input, so its field shows.
        assertTrue(dialog.inputField!!.isShown)
        dialog.setInputText("150")
        dialog.positiveButton!!.performClick()
        val fields = server.awaitRequest("refill_fuel_card_balance")
        assertEquals("c9", fields["card_id"])
        assertEquals("150", fields["sum"])
    }
}
