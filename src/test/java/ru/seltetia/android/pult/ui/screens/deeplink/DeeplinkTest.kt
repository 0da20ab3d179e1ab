package ru.seltetia.android.pult.ui.screens.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.settings.AppSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import testsupport.freshComponent

/** An incoming link is handed from DeeplinkActivity to the main screen, which opens the screen the link names. */
@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {

    companion object {
        /** The app component outlives a test; this test's application builds its own. */
        @JvmStatic
        @BeforeClass
        fun startFresh() = freshComponent()
    }

    @After
    fun logOut() {
        listOf("IS_REGISTERED", "TEMP_HAS_SUCCESSFULLY_LOGIN").forEach(AppSettings::remove)
        app.utils.AppUtils.storedFlag = null
        // The link handler starts its screen from the component's context: the next test's application builds its own.
        freshComponent()
    }

    /** Another app's link to /pult/auth reaches DeeplinkActivity through the package manager; other pages don't. */
    @Test
    fun viewLinkFromAnotherAppResolvesToDeeplinkActivity() {
        val packages = RuntimeEnvironment.getApplication().packageManager
        fun resolved(url: String) = packages.resolveActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE), 0)?.activityInfo
        val activity = resolved("https://pult.example/pult/auth?s=ironcash&tid=12345")!!
        assertEquals(DeeplinkActivity::class.java.name, activity.name)
        assertTrue(activity.exported)
        assertNotEquals(DeeplinkActivity::class.java.name, resolved("https://pult.example/news")?.name)
    }

    @Test
    fun ironCashAuthLinkOpensItsDialog() {
        AppSettings.setBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true)
        AppSettings.setBoolean("IS_REGISTERED", true)
        app.utils.AppUtils.storedFlag = false
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://pult.example/pult/auth?s=ironcash&tid=12345"))
        val deeplink = Robolectric.buildActivity(DeeplinkActivity::class.java, link).setup().get()
        assertTrue(deeplink.isFinishing)
        val forwarded = shadowOf(deeplink).nextStartedActivity
        assertEquals(MainActivity::class.java.name, forwarded.component!!.className)
        assertEquals(link.data, forwarded.data)

        Robolectric.buildActivity(MainActivity::class.java, forwarded).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DialogWrapper::class.java.name, opened.component!!.className)
        assertEquals("type_auth_iron_cash", opened.getStringExtra("EXTRA_TYPE"))
        assertEquals("12345", opened.getStringExtra("extra_terminal_id"))
    }
}
