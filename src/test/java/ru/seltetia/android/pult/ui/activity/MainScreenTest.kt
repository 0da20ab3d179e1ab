package ru.seltetia.android.pult.ui.activity

import android.os.Looper
import android.view.View
import app.maps.util.AppType
import app.settings.AppSettings
import app.ui.callbacks.Badge
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment

/** A logged-in driver (IS_REGISTERED stored as the login flow stores it) gets the main screen, not the login screen. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private fun logIn() {
        // What EnterPresenter.onLoginSuccess stores once the server accepts the driver.
        AppSettings.setBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true)
        AppSettings.setBoolean("IS_REGISTERED", true)
        // The 2GIS engine needs its native library, absent on the JVM: the map toggle, read once
        // and kept in AppUtils, is taken as resolved to the Google engine.
        app.utils.AppUtils.storedFlag = false
    }

    /** The settings cache and the toggle cache are static and outlive the test in a shared sandbox. */
    @After
    fun logOut() {
        listOf("IS_REGISTERED", "TEMP_HAS_SUCCESSFULLY_LOGIN", "APP_TYPE").forEach(AppSettings::remove)
        app.utils.AppUtils.storedFlag = null
    }

    @Test
    fun loggedInDriverOpensMainMapScreen() {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(main.isFinishing)
        assertNull(shadowOf(main).nextStartedActivity)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        assertNotNull(nav)
        assertEquals(R.id.navigation_main, nav.selectedItemId)
        val page = main.supportFragmentManager.findFragmentByTag(Badge.MAP.name)
        assertTrue(page is MainMapFragment)
        assertTrue(page!!.isVisible)
        assertEquals(View.VISIBLE, page.requireView().visibility)
        assertTrue(page.requireView().parent === main.findViewById(R.id.container))
    }

    @Test
    fun cargoDriverGetsTheCargoOrdersIcon() {
        logIn()
        // The app type as SettingsApplier stores it from the driver's profile: GF is a cargo type.
        AppSettings.setString("APP_TYPE", AppType.GF.name)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val icon = main.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.navigation_orders).icon!!
        assertEquals(R.drawable.ic_navigation_cargo, shadowOf(icon).createdFromResId)
    }
}
