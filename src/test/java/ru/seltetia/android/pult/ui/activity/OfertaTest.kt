package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.LocalDispatchServer

/**
 * The offer screen shows the offer's page; pressing its button confirms the offer with the dispatch
 * server (type=confirm_oferta, id_oferta) and, once accepted, closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
class OfertaTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { """{"status":1}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun confirmingOfferSendsItsIdAndCloses() {
        server.logInDriverHere()
        val intent = Intent(RuntimeEnvironment.getApplication(), OfertaActivity::class.java)
            .putExtra("EXTRA_URL", "https://127.0.0.1/oferta.html")
            .putExtra("EXTRA_ID", "77")
        val activity = Robolectric.buildActivity(OfertaActivity::class.java, intent).setup().get()
        assertEquals("https://127.0.0.1/oferta.html", shadowOf(activity.binding.webView).lastLoadedUrl)
        activity.binding.button.performClick()
        assertEquals("77", server.awaitRequest("confirm_oferta")["id_oferta"])
        val deadline = System.currentTimeMillis() + 5000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
