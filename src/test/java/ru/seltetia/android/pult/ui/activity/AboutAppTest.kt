package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.settings.AppSettings
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import testsupport.LocalDispatchServer

/**
 * With a temporary offer stored, the about screen's offer entry asks the dispatch server for the
 * offer's address (type=get_oferta_url) and opens the answered page in the offer screen, view mode.
 */
@RunWith(RobolectricTestRunner::class)
class AboutAppTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalDispatchServer { """{"status":1,"id":"5","url":"https://127.0.0.1/temp-oferta.html"}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /** The licence entry, named so, opens the licence page that the app holds among its assets. */
    @Test
    fun licenceEntryOpensShippedLicencePage() {
        server.logInDriverHere()
        val activity = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        val entry = activity.binding.contactText as TextView
        assertEquals(activity.getString(R.string.about_licenses), entry.text.toString())
        entry.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(URLViewerActivity::class.java.name, started.component?.className)
        val page = started.getStringExtra("EXTRA_URL")!!.removePrefix("file:///android_asset/")
        assertTrue(activity.assets.open(page).bufferedReader().readText().contains("<html>"))
    }

    @Test
    fun offerEntryOpensAnsweredOfferPage() {
        server.logInDriverHere()
        AppSettings.setBoolean("TEMP_OFERTA_EXISTS", true)
        val activity = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        val entry = activity.binding.tempOfferText as View
        assertEquals(View.VISIBLE, entry.visibility)
        entry.performClick()
        server.awaitRequest("get_oferta_url")
        val deadline = System.currentTimeMillis() + 5000
        var started = shadowOf(activity).nextStartedActivity
        while (started == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(activity).nextStartedActivity
        }
        assertEquals(OfertaActivity::class.java.name, started.component?.className)
        assertEquals("https://127.0.0.1/temp-oferta.html", started.getStringExtra("EXTRA_URL"))
        assertTrue(started.getBooleanExtra("EXTRA_VIEW_MODE", false))
    }
}
