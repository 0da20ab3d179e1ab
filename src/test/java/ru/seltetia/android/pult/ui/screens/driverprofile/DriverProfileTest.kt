package ru.seltetia.android.pult.ui.screens.driverprofile

import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer

/**
 * Opening the balance screen asks the dispatch server for this week's operations
 * (type=balance_detailing) and lists what it answers. The server is a local HTTPS socket with a
 * throw-away certificate that this JVM is told to trust; pult.servers names it, and the test makes
 * it the server in use once the app's start-up has picked its own.
 */
/**
 * Opening the driver's profile asks the dispatch server for the logged-in driver's data
 * (type=get_driver_balance with the stored driver id); an answer it can't show puts up the
 * connection-error box, whose retry asks again. The server is a local HTTPS socket, set up as in
 * BalanceScreenTest.
 */
@RunWith(RobolectricTestRunner::class)
class DriverProfileTest {

    companion object {
        @Volatile
        private var answer = "{}"
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { answer }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun openingAsksServerForTheDriversProfile() {
        server.logInDriverHere()
        Robolectric.buildActivity(DriverProfileActivity::class.java).setup()
        val fields = server.awaitRequest("get_driver_balance")
        assertEquals("4711", fields["driver_id"])
    }

    @Test
    fun refusedAnswerShowsRetryThatAsksAgain() {
        server.logInDriverHere()
        answer = """{"status":0}"""
        val activity = Robolectric.buildActivity(DriverProfileActivity::class.java).setup().get()
        server.awaitRequest("get_driver_balance")
        val box = activity.binding.uiInfo
        val deadline = System.currentTimeMillis() + 5000
        while (box.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.VISIBLE, box.visibility)
        assertEquals(View.GONE, activity.binding.viewContent.visibility)
        assertEquals(View.GONE, activity.binding.viewProgress.visibility)
        box.findViewById<TextView>(R.id.mmb_action_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("4711", server.awaitRequest("get_driver_balance")["driver_id"])
    }
}
