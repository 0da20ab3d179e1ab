package ru.seltetia.android.pult.ui.screens.apconfirm

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import app.order3.RideSummary
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.util4.AppHelpers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowBitmapFactory
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.service.BaseService
import ru.seltetia.android.pult.ui.activity.AboutAppActivity
import ru.seltetia.android.pult.ui.activity.updater.StoreAppUpdateActivity
import testsupport.LocalDispatchServer
import testsupport.freshComponent
import testsupport.idleUntil

/**
 * The server's messages reaching the response watcher: an order the server offers on the app's
 * TCP connection opens the confirmation window with that order, which survives parcelling, once,
 * and not again after the driver's answer; an answer naming the driver unauthorized logs the
 * driver out and closes the open screens, one asking for a newer app opens the update screen.
 */
@RunWith(RobolectricTestRunner::class)
class OfferedOrderTest {

    companion object {
        @Volatile
        private var answer = """{"status":1}"""
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            freshComponent()
            server = LocalDispatchServer { answer }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /** A driver logged in as the login flow stores it (the TCP client connects only for one). */
    private fun logIn() {
        server.logInDriverHere()
        AppSettings.setBoolean("IS_REGISTERED", true)
    }

    @After
    fun logOut() {
        AppSettings.remove("IS_REGISTERED")
        answer = """{"status":1}"""
        freshComponent()
        // WorkManager, which the service needs, is left as a new process finds it: not set up.
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
    }

    /** The app starting [activity] within [millis] (10 s), running the main looper meanwhile. */
    private fun awaitStarted(activity: Class<*>, millis: Long = 10000): Intent? {
        val app = RuntimeEnvironment.getApplication() as PultApp
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == activity.name }?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /** The driver's orders are asked for, as the profile's orders tab does, and answered with [answer]. */
    private fun askTheServer() {
        val orders = (RuntimeEnvironment.getApplication() as PultApp).mainResponseWatcher.workRepository
        orders.scope.launch { orders.requestOrders() }
        server.awaitRequest("pult_get_orders")
    }

    @Test
    fun offeredOrderOpensTheConfirmationWindow() {
        logIn()
        // An order offered automatically, with its pickup and destination, but no comment or note.
        server.push("""{"sts":120,"array":[{"id":90211,"c":300,"uv":4,"h9":"tag8","a":[["Lenina 5","Moscow","0","",55.75,37.61,"7"],["Tverskaya 1","Moscow","0","",55.76,37.6,"7"]]}]}""")
        val started = awaitStarted(ConfirmOrderActivity::class.java)
        // The window's intent crosses to the system as a parcel.
        val parcel = Parcel.obtain()
        started!!.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val received = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(RideSummary::class.java.classLoader) }
        val shown = received.getParcelableExtra<RideSummary>("EXTRA_ORDER")!!
        assertEquals(90211L, shown.id)
        assertEquals(4, shown.revision)
        assertEquals("tag8", shown.tag)
        assertEquals(300.0, shown.price, 0.0)
        assertTrue(AppHelpers.getCoordinatesText(shown.pickupAddress).startsWith("Lenina 5"))
        assertTrue(AppHelpers.getCoordinatesText(shown.dropoffAddress!!).startsWith("Tverskaya 1"))
        assertEquals(0, shown.stopCount)
    }

    /**
     * The service brings an offered order's window back while it isn't shown, but the window shown
     * opens once, and once the driver has answered it doesn't come back. The window is shown as a
     * phone shows it (1080x1920), so its map gets a size and draws the order's markers, decoded as a
     * phone decodes images (no bitmap from what isn't an image).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun offeredOrdersWindowOpensOnceAndIsGoneAfterTheAnswer() {
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        logIn()
        val pult = RuntimeEnvironment.getApplication() as PultApp
        if (!WorkManager.isInitialized()) WorkManager.initialize(pult, Configuration.Builder().build())
        val service = Robolectric.buildService(BaseService::class.java, Intent(pult, BaseService::class.java)).create().startCommand(0, 1)
        server.push("""{"sts":120,"array":[{"id":90212,"c":300,"uv":4,"h9":"tag8","a":[["Lenina 5","Moscow","0","",55.75,37.61,"7"]]}]}""")
        val started = awaitStarted(ConfirmOrderActivity::class.java)!!
        // The window opens over a locked screen, in a task of its own that the system lists (as
        // ConfirmOrderTest opens it).
        WorkStatusManager.onAutoOrder()
        // The app picks its map engine itself (the default, 2GIS, whose map calls back once it has a size).
        app.utils.AppUtils.storedFlag = null
        shadowOf(pult.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val tasks = shadowOf(pult.getSystemService(ActivityManager::class.java))
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply { baseActivity = started.component; taskId = 7 })
        tasks.setAppTasks(listOf(task))
        val window = Robolectric.buildActivity(ConfirmOrderActivity::class.java, started).setup().get()
        // The service's timer (every 2 s) shows a window again 3.5 s after its last showing.
        assertNull(awaitStarted(ConfirmOrderActivity::class.java, 6000))
        assertFalse(window.isFinishing)
        // The driver confirms; the accepted answer closes the window and its task.
        window.binding.confirmButton.performClick()
        server.awaitRequest("confirm_order_default")
        idleUntil { window.isFinishing }
        assertTrue(window.isFinishing)
        tasks.setAppTasks(emptyList())
        assertNull(awaitStarted(ConfirmOrderActivity::class.java, 6000))
        service.destroy()
        app.utils.AppUtils.storedFlag = null
    }

    /** An order the driver took by hand opens its own window (F2), which sends the confirmation as such. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun handTakenOrdersWindowConfirmsIt() {
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        logIn()
        app.utils.AppUtils.storedFlag = null
        server.push("""{"sts":120,"hand":1,"array":[{"id":77011,"c":640,"uv":2,"a":[["Большая Морская 12","Санкт-Петербург","0","",59.93,30.31,"12"],["Пулково","Санкт-Петербург","0","",59.8,30.27,""]]}]}""")
        val started = awaitStarted(ConfirmOrderF2Dialog::class.java)!!
        val window = Robolectric.buildActivity(ConfirmOrderF2Dialog::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(window.isFinishing)
        window.findViewById<View>(R.id.confirm_button).performClick()
        assertEquals("77011", server.awaitRequest("confirm_order_f2")["status"])
        idleUntil { window.isFinishing }
        assertTrue(window.isFinishing)
    }

    @Test
    fun unauthorizedAnswerLogsTheDriverOut() {
        answer = """{"status":0,"error":["UNAUTHORIZED"]}"""
        logIn()
        // A screen open at the logout.
        val screen = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        askTheServer()
        val end = System.currentTimeMillis() + 10000
        while (AppSettings.getBoolean("IS_REGISTERED", false) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(AppSettings.getBoolean("IS_REGISTERED", false))
        assertNull(AppSettings.getString("DRIVER_ID", null))
        // The logout closes the screens that are open.
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun needUpdateAnswerOpensTheUpdateScreen() {
        answer = """{"status":0,"error":["NEED_UPDATE_APP"]}"""
        logIn()
        askTheServer()
        assertNotNull(awaitStarted(StoreAppUpdateActivity::class.java))
    }
}
