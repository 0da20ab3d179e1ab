package ru.seltetia.android.pult.service

import android.Manifest
import android.app.Notification
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import app.di.AppComponentHolder
import app.location4.LocationTracker
import app.settings.AppSettings
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import testsupport.LocalDispatchServer

/**
 * The foreground service that a screen starts for a logged-in driver shows its notification; its timer
 * sends the driver's position to the dispatch server (a local socket), and the status the answer
 * gives is shown in the notification.
 */
@RunWith(RobolectricTestRunner::class)
// The app component (and its location tracker) outlives a test: the running service's test goes first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class BaseServiceTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The app component outlives a test; this test's application builds its own.
            AppComponentHolder::class.java.getField("appComponent").set(null, null)
            // The position's answer is the driver's state; "sa" 8 is SELECTION_ORDER (free, choosing orders).
            server = LocalDispatchServer { if (it["type"] == "send_coordinates") """{"sts":1,"sa":8}""" else """{"status":1}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun runningServiceSendsPositionAndShowsAnsweredStatus() {
        server.logInDriverHere()
        AppSettings.setBoolean("IS_REGISTERED", true)
        val app = RuntimeEnvironment.getApplication()
        // The manifest's androidx.startup provider does this in the app; Robolectric installs no providers.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        // A device online, with location on and permitted.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        // Any screen opened for the logged-in driver starts the service (ActivityDelegate.onActivityCreate).
        Robolectric.buildActivity(BalanceActivity::class.java).setup()
        val start = shadowOf(app).nextStartedService
        assertEquals(BaseService::class.java.name, start.component!!.className)
        val controller = Robolectric.buildService(BaseService::class.java, start)
        val service = controller.create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertEquals(1251001, shadowOf(service).lastForegroundNotificationId)

        // A fix, given until the service's location updates have taken it in.
        val deadline = System.currentTimeMillis() + 5000
        while (LocationTracker.lastLocation == null && System.currentTimeMillis() < deadline) {
            shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 54.19
                longitude = 37.61
                time = System.currentTimeMillis()
            })
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // The fast timer sends the new fix.
        val position = server.awaitRequest("send_coordinates")
        assertEquals("4711", position["driver_id"])
        assertEquals("54.190000", position["X"])
        assertEquals("37.610000", position["Y"])
        // The answered status is what the notification now shows.
        val shown = System.currentTimeMillis() + 5000
        while (statusShown(service) != "SELECTION_ORDER" && System.currentTimeMillis() < shown) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals("SELECTION_ORDER", statusShown(service))
        controller.destroy()
    }

    @Test
    fun signedOutDriverStopsTheService() {
        AppSettings.setBoolean("IS_REGISTERED", false)
        val app = RuntimeEnvironment.getApplication()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        val controller = Robolectric.buildService(BaseService::class.java, Intent(app, BaseService::class.java))
        val service = controller.create().startCommand(0, 1).get()
        // The fast timer's first tick finds no registered driver and stops the service.
        val deadline = System.currentTimeMillis() + 5000
        while (!shadowOf(service).isStoppedBySelf && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(shadowOf(service).isStoppedBySelf)
        controller.destroy()
    }

    private fun statusShown(service: BaseService) =
        shadowOf(service).lastForegroundNotification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
}
