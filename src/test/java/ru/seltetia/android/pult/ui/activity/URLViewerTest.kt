package ru.seltetia.android.pult.ui.activity

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The link viewer loads the page given in EXTRA_URL in its web view, and closes at once without one. */
@RunWith(RobolectricTestRunner::class)
class URLViewerTest {

    @Test
    fun opensGivenLinkInWebView() {
        val intent = Intent(RuntimeEnvironment.getApplication(), URLViewerActivity::class.java)
            .putExtra("EXTRA_URL", "https://127.0.0.1/rules.html")
        val activity = Robolectric.buildActivity(URLViewerActivity::class.java, intent).setup().get()
        assertEquals("https://127.0.0.1/rules.html", shadowOf(activity.binding.webView).lastLoadedUrl)
    }

    @Test
    fun closesWithoutLink() {
        val activity = Robolectric.buildActivity(URLViewerActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }
}
