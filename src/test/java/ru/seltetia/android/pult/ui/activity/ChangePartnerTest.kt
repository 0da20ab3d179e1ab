package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import app.ui.callbacks.PartnerViewHolder
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import ru.seltetia.android.pult.ui.screens.driverprofile.tapProfileActionRow
import testsupport.LocalDispatchServer
import testsupport.idleUntil

/**
 * The profile's partner row opens the change of partner, which asks the server for the franchise
 * state and lists the partners it answers; choosing one and confirming sends the change with the
 * partner's id. A typed search lists the partners the server finds.
 */
@RunWith(RobolectricTestRunner::class)
class ChangePartnerTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer {
                when (it["type"]) {
                    "change_franch_get_state" -> """{"status":1,"results":{"12":"Такси Восток"}}"""
                    "change_franch_search" -> """{"status":1,"results":{"31":"Север Авто"}}"""
                    "settings" -> """{"status":1,"plt_sett":{"pltccps":1}}"""
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun answeredPartnerIsListedAndConfirmedChoiceIsSent() {
        server.logInDriverHere()
        // Opened from the profile's partner row, which the settings let the driver use.
        val page = tapProfileActionRow("""{"status":1,"plt_sett":{"pltccps":1}}""", 3)
        val intent = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(ChangePartnerActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ChangePartnerActivity::class.java, intent).setup().get()
        server.awaitRequest("change_franch_get_state")
        val list = activity.binding.recyclerView
        idleUntil { list.adapter!!.itemCount > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(View.VISIBLE, list.visibility)
        val row = list.findViewHolderForAdapterPosition(0) as PartnerViewHolder
        assertEquals("Такси Восток", row.binding.titleView.text.toString())

        row.itemView.performClick()
        activity.binding.confirmButton.performClick()
        // The button that sends the change is the one that agrees to it.
        val change = activity.loadingDialog!!.secondaryButton!!
        assertEquals("ДА", change.text.toString())
        change.performClick()
        val fields = server.awaitRequest("change_franch_set")
        assertEquals("12", fields["idf"])
        assertEquals("4711", fields["driver_id"])
    }

    @Test
    fun typedSearchListsFoundPartners() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(ChangePartnerActivity::class.java).setup().get()
        idleUntil { activity.adapter.itemCount > 0 }
        activity.binding.searchInput.setText("Север")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Север", server.awaitRequest("change_franch_search")["srch"])
        idleUntil { activity.adapter.items.any { it.first == 31 } }
        assertEquals(listOf(31 to "Север Авто"), activity.adapter.items.toList())
    }
}
