package ru.seltetia.android.pult.service.receivers

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import app.settings.AppSettings
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.ILSOrdersDialog
import testsupport.LocalDispatchServer
import testsupport.freshComponent
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * After boot the background worker sends the driver's position and, once the server accepts it,
 * asks for ILS orders and offers the served one in a notification.
 */
@RunWith(RobolectricTestRunner::class)
class BootWorkerTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            freshComponent()
            // The position is accepted; the ILS orders request (its "type" is ILS's bit, 64) gets one order.
            server = LocalDispatchServer {
                when (it["type"]) {
                    "send_coordinates" -> """{"sts":1}"""
                    "64" -> """{"status":1,"array":[{"id":503,"tp":6,"c":510}]}"""
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun bootWorkerSendsPositionThenOffersServedIlsOrder() {
        server.logInDriverHere()
        AppSettings.setBoolean("IS_REGISTERED", true)
        // The worker runs between 7:00 and 19:59 only: a zone where it is noon now.
        val utcHour = (System.currentTimeMillis() / 3600000 % 24).toInt()
        TimeZone.setDefault(SimpleTimeZone(TimeUnit.HOURS.toMillis((12 - utcHour).toLong()).toInt(), "noon"))
        val app = RuntimeEnvironment.getApplication()
        // As the manifest's androidx.startup provider would; the process is named so that WorkManager runs work here.
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.FUSED_PROVIDER, true)

        // The worker reads the last known fix (on API 31+ the "fused" provider's).
        shadowOf(locations).simulateLocation(Location(LocationManager.FUSED_PROVIDER).apply {
            latitude = 54.19
            longitude = 37.61
            time = System.currentTimeMillis()
        })

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootCompletedReceiver::class.java))
        val position = server.awaitRequest("send_coordinates")
        assertEquals("4711", position["driver_id"])
        assertEquals("54.190000", position["X"])
        assertEquals("37.610000", position["Y"])
        // The accepted position is followed, 25 s later, by the ILS orders request.
        val orders = generateSequence { server.requests.poll(40, TimeUnit.SECONDS) }.first { it["type"] != "send_coordinates" }
        assertEquals("64", orders["type"])
        assertEquals("4711", orders["driver_id"])
        // The served order is offered in a notification.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val deadline = System.currentTimeMillis() + 5000
        while (notifications.getNotification(5000) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val offer = notifications.getNotification(5000)
        assertEquals(app.getString(R.string.ils_offers_notification_title), offer.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(ILSOrdersDialog::class.java.name, shadowOf(offer.contentIntent).savedIntent.component!!.className)
    }
}
