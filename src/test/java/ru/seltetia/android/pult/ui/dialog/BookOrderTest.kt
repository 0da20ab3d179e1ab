package ru.seltetia.android.pult.ui.dialog

import android.content.Intent
import android.os.Looper
import app.di.AppComponentHolder
import app.fare.OrderResponseParser
import app.order2.OrdersRepository
import app.order3.Order
import app.settings.AppSettings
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tgf.pult.design.view.PultButton
import java.time.Duration
import testsupport.LocalDispatchServer
import testsupport.freshComponent
import testsupport.idleUntil

/**
 * Booking an order offered for selection: the server's offer on the app's TCP connection opens the
 * dialog with its orders; the book button sends the order's id and version to the dispatch server
 * (a local HTTPS socket), and an accepted answer closes the dialog; an offer left unanswered closes
 * when its countdown ends. A booked order's changes that the server pushes are confirmed alike.
 */
@RunWith(RobolectricTestRunner::class)
class BookOrderTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            freshComponent()
            server = LocalDispatchServer { """{"status":1}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @After
    fun logOut() {
        AppSettings.remove("IS_REGISTERED")
        freshComponent()
    }

    /** Opens the dialog offering one order (as the orders parser reads it) for selection. */
    private fun openDialog(): BookOrderDialog {
        server.logInDriverHere()
        val parser = (AppComponentHolder.getAppComponent().tariffProvider.get() as OrdersRepository).orderConverter
        val orders = OrderResponseParser.parseOrders(parser, JSONObject("""{"array":[{"id":701,"c":480,"uv":3,"h9":"hb7"}]}"""))
        val intent = Intent(RuntimeEnvironment.getApplication(), BookOrderDialog::class.java)
            .putParcelableArrayListExtra("EXTRA_ORDERS", orders)
            .putExtra("EXTRA_TYPE", "TYPE_SELECT")
        return Robolectric.buildActivity(BookOrderDialog::class.java, intent).setup().get()
    }

    /** Pushes [line] on the app's TCP connection and gives the book dialog's start it brings. */
    private fun openedByPush(line: String): Intent {
        server.logInDriverHere()
        // A driver logged in as the login flow stores it: the TCP client connects only for one.
        AppSettings.setBoolean("IS_REGISTERED", true)
        server.push(line)
        var started: Intent? = null
        idleUntil {
            started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == BookOrderDialog::class.java.name }
            started != null
        }
        return started!!
    }

    @Test
    fun offerPushedByTheServerOpensTheDialog() {
        val started = openedByPush("""{"sts":121,"array":[{"id":702,"c":520,"uv":2,"h9":"hb8"},{"id":703,"c":610,"uv":1,"h9":"hb9"}]}""")
        assertEquals("TYPE_SELECT", started.getStringExtra("EXTRA_TYPE"))
        assertEquals(setOf(702L, 703L), started.getParcelableArrayListExtra<Order>("EXTRA_ORDERS")!!.map { it.orderId }.toSet())
    }

    /** A booked order's changes pushed by the server open the dialog in its changes mode, whose confirm answers them. */
    @Test
    fun changesPushedByTheServerAreConfirmed() {
        val started = openedByPush("""{"sts":155,"array":[{"id":704,"c":530,"uv":4,"h9":"hb4"}]}""")
        assertEquals("TYPE_CONFIRM_CHANGES", started.getStringExtra("EXTRA_TYPE"))
        val dialog = Robolectric.buildActivity(BookOrderDialog::class.java, started).setup().get()
        dialog.binding.second.performClick()
        assertEquals("1", server.awaitRequest("book_confirm_changes")["confirm"])
        idleUntil { dialog.isFinishing }
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun selectedOrderIsBooked() {
        val dialog = openDialog()
        assertFalse(dialog.isFinishing)
        dialog.binding.second.performClick()
        val fields = server.awaitRequest("book_select")
        assertEquals("701", fields["status"])
        assertEquals("3", fields["up_v"])
        assertEquals("hb7", fields["h9"])
        idleUntil { dialog.isFinishing }
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun unansweredOfferClosesWhenCountdownEnds() {
        val dialog = openDialog()
        // The select offer counts down five minutes on the first button, then closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue((dialog.binding.first as PultButton).text.endsWith("4:58"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300))
        assertTrue(dialog.isFinishing)
    }
}
