package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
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
 * A balance screen recreated after its operations loaded (a rotation) gets the queued view state
 * replayed: the loading progress stays hidden on the new screen.
 */
@RunWith(RobolectricTestRunner::class)
class BalanceRecreateTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { """{"status":1,"array":[]}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun recreatedScreenGetsLoadedStateReplayed() {
        server.logInDriverHere()
        val controller = Robolectric.buildActivity(BalanceActivity::class.java).setup()
        server.awaitRequest("balance_detailing")
        val progress = controller.get().findViewById<View>(R.id.progressView)
        val deadline = System.currentTimeMillis() + 5000
        while (progress.visibility != View.GONE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.GONE, progress.visibility)
        controller.recreate()
        assertEquals(View.GONE, controller.get().findViewById<View>(R.id.progressView).visibility)
    }
}
