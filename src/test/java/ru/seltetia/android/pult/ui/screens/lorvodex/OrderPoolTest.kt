package ru.seltetia.android.pult.ui.screens.lorvodex

import android.os.Looper
import android.view.View
import app.ui.picker.MessageType
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity
import ru.seltetia.android.pult.ui.view.MMessageBox
import testsupport.LocalDispatchServer

/**
 * Opening the open-orders pool asks the dispatch server for the city orders (the orders request,
 * "type" holding the CITY bit); a refused answer shows the connection error. The server is a local HTTPS socket (testsupport.LocalTls) that the test makes
 * the server in use once the app's start-up has picked its own.
 */
@RunWith(RobolectricTestRunner::class)
class OrderPoolTest {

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
    fun openingAsksServerForOpenCityOrders() {
        server.logInDriverHere()
        answer = """{"status":0}"""
        Robolectric.buildActivity(PoolOpenActivity::class.java).setup()
        // The orders request of the pult API carries the order types as bits in "type" (that
        // field replaces the request's name); the open pool asks for CITY, code 0, so bit 1.
        val fields = server.awaitRequest("1")
        assertEquals("4711", fields["driver_id"])
    }

    @Test
    fun refusedAnswerShowsConnectionError() {
        server.logInDriverHere()
        answer = """{"status":0}"""
        val activity = Robolectric.buildActivity(PoolOpenActivity::class.java).create().start().postCreate(null).resume().get()
        server.awaitRequest("1")
        val box = activity.findViewById<MMessageBox>(2131363167)!!
        val deadline = System.currentTimeMillis() + 5000
        while (box.current_state != MessageType.CONNECTION_ERROR && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(MessageType.CONNECTION_ERROR, box.current_state)
        assertEquals(View.VISIBLE, box.visibility)
    }
}
