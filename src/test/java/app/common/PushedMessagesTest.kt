package app.common

import android.content.Intent
import android.os.Looper
import app.message.NotificationItem
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import events.EventBus
import events.OrderClosedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.activity.OfertaActivity
import ru.seltetia.android.pult.ui.activity.QuanetroActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import state.UnreadMessagesCounter
import status.AutoMode
import status.AutoModeManager
import testsupport.LocalDispatchServer
import testsupport.freshComponent
import testsupport.idleUntil
import tracking.LastOrderTracker
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * The server's own messages on the app's TCP connection reach the response watcher's handling, a
 * case for each effect: the notices that refresh the work status, the ones that track an order,
 * show the driver a text or a count, open a screen, store settings, start a load or end the
 * session; a malformed or unknown message changes nothing. The local server answers nothing on
 * that connection, and the app's client drops it after three unanswered messages, so a case
 * pushes at most two (each case's application connects anew).
 */
@RunWith(RobolectricTestRunner::class)
class PushedMessagesTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            freshComponent()
            server = LocalDispatchServer { """{"status":1}""" }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /** The times the work status was asked to refresh (a new status session), and the order events posted, since the case began. */
    private val refreshes = AtomicInteger()
    private val orderEvents = CopyOnWriteArrayList<Any>()
    private lateinit var watching: Job

    private val app get() = RuntimeEnvironment.getApplication() as PultApp
    private val watcher get() = app.mainResponseWatcher

    /** A driver logged in as the login flow stores it (the TCP client connects only for one). */
    private fun logIn() {
        server.logInDriverHere()
        AppSettings.setBoolean("IS_REGISTERED", true)
    }

    @Before
    fun watch() {
        logIn()
        watching = CoroutineScope(Dispatchers.Unconfined).launch {
            // refresh() starts a new status session (the service then sends for the state): count those.
            launch(Dispatchers.Default) {
                var since = WorkStatusManager.statusSince
                while (true) {
                    delay(2)
                    if (WorkStatusManager.statusSince != since) {
                        since = WorkStatusManager.statusSince
                        refreshes.incrementAndGet()
                    }
                }
            }
            launch { EventBus.filterByTag(null).collect { orderEvents += it } }
        }
    }

    @After
    fun logOut() {
        watching.cancel()
        AppSettings.remove("IS_REGISTERED")
        freshComponent()
    }

    /** The screens the app started so far in this case. */
    private val started = mutableListOf<Intent>()

    private fun startedScreens(): List<Intent> {
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it }
        return started
    }

    private fun opened(screen: Class<*>, type: String? = null): Intent? {
        idleUntil { startedScreens().any { it.component?.className == screen.name && (type == null || it.getStringExtra("EXTRA_TYPE") == type) } }
        return startedScreens().firstOrNull { it.component?.className == screen.name && (type == null || it.getStringExtra("EXTRA_TYPE") == type) }
    }

    /** Pushes [line] and waits until the work status has been asked to refresh [times] times in all. */
    private fun pushRefreshing(line: String, times: Int) {
        server.push(line)
        idleUntil { refreshes.get() >= times }
        assertEquals(line, times, refreshes.get())
    }

    @Test
    fun orderTakenAndRefusedRefreshTheWorkStatus() {
        pushRefreshing("""{"sts":125}""", 1)
        pushRefreshing("""{"sts":126}""", 2)
    }

    @Test
    fun arrivalAndRideStartRefreshTheWorkStatus() {
        pushRefreshing("""{"sts":127}""", 1)
        pushRefreshing("""{"sts":128}""", 2)
    }

    @Test
    fun rideStopAndStatusChangeRefreshTheWorkStatus() {
        pushRefreshing("""{"sts":129}""", 1)
        pushRefreshing("""{"sts":130}""", 2)
    }

    @Test
    fun breakStartAndEndRefreshTheWorkStatus() {
        pushRefreshing("""{"sts":131}""", 1)
        pushRefreshing("""{"sts":132}""", 2)
    }

    @Test
    fun shiftStartAndEndRefreshTheWorkStatus() {
        pushRefreshing("""{"sts":133}""", 1)
        pushRefreshing("""{"sts":134}""", 2)
    }

    /** The cargo timer's flag outside a cargo service only refreshes; auto mode off also turns it off here. */
    @Test
    fun cargoTimerFlagAndAutoModeOffRefreshTheWorkStatus() {
        pushRefreshing("""{"sts":136,"count":22,"flag":1}""", 1)
        AutoModeManager.set(AutoMode.ENABLED)
        pushRefreshing("""{"sts":139}""", 2)
        assertEquals(AutoMode.DISABLED, AutoModeManager.mode)
    }

    @Test
    fun confirmedOrderAndOrderActionTrackTheOrder() {
        server.push("""{"sts":140,"status":1,"id_order":5101}""")
        idleUntil { watcher.ordersRepository.confirmingOrderId == 5101L }
        assertEquals(5101L, watcher.ordersRepository.confirmingOrderId)
        assertEquals(5101L, LastOrderTracker.orderId)
        server.push("""{"sts":142,"result":1,"id_order":"5102"}""")
        idleUntil { LastOrderTracker.orderId == 5102L && refreshes.get() >= 2 }
        assertEquals(5102L, LastOrderTracker.orderId)
        assertEquals(2, refreshes.get())
    }

    @Test
    fun infoMessageAndBlockAreShown() {
        server.push("""{"sts":137,"text":"Check your documents"}""")
        idleUntil { ShadowToast.getTextOfLatestToast() == "Check your documents" }
        assertEquals("Check your documents", ShadowToast.getTextOfLatestToast())
        server.push("""{"sts":148,"reason":"Fines unpaid","until":"01.02.2027"}""")
        idleUntil { WorkStatusManager.status == DriverStatus.BLOCKED }
        assertEquals(DriverStatus.BLOCKED, WorkStatusManager.status)
        assertEquals("Fines unpaid до 01.02.2027", WorkStatusManager.customStatusDescriptions[DriverStatus.BLOCKED])
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
    }

    @Test
    fun unreadCountReachesTheBadgeAndNotificationsOpenTheirPreview() {
        server.push("""{"sts":143,"count":7}""")
        idleUntil { UnreadMessagesCounter.instance.count.value == 7L }
        assertEquals(7L, UnreadMessagesCounter.instance.count.value)
        server.push("""{"sts":135,"pushes_msg":[{"type":0,"title":"Fuel","text":"Prices change","o":0,"id_order":-1,"id":31}]}""")
        val preview = opened(DialogWrapper::class.java, "TYPE_SHOW_PUSH_MESSAGE_PREVIEW")!!
        assertEquals("Prices change", preview.getParcelableExtra<NotificationItem>("EXTRA_MESSAGE_OBJ")!!.text)
    }

    /** The sync request opens the taximeter; a closed ride refreshes and asks to rate the app. */
    @Test
    fun syncRequestAndClosedRideOpenTheirScreens() {
        server.push("""{"sts":138}""")
        assertNotNull(opened(QuanetroActivity::class.java))
        AppSettings.remove("RATE_APP_ASK_AFTER_TIMESTAMP")
        server.push("""{"sts":153}""")
        assertNotNull(opened(DialogWrapper::class.java, "TYPE_RATE_APP"))
        assertEquals(1, refreshes.get())
    }

    /** In the rate-app dialog a closed ride opens, five stars confirmed are kept and open the app's store page. */
    @Test
    fun fiveStarsConfirmedInTheRateAppDialogOpenTheStore() {
        AppSettings.remove("RATE_APP_ASK_AFTER_TIMESTAMP")
        server.push("""{"sts":153}""")
        val intent = opened(DialogWrapper::class.java, "TYPE_RATE_APP")!!
        val rating = Robolectric.buildActivity(DialogWrapper::class.java, intent).setup().get().rateAppDialog!!
        rating.ratingBar!!.rating = 5f
        val confirm = rating.dialog!!.primaryButton!!
        assertEquals("ПОДТВЕРДИТЬ", confirm.text.toString())
        confirm.performClick()
        // The thank-you text plays for 650 ms before the store opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val kept = AppSettings.getBoolean("RATE_APP_ALWAYS_SET_RATE", false)
        AppSettings.remove("RATE_APP_ALWAYS_SET_RATE")
        assertTrue("RATE_APP_ALWAYS_SET_RATE stored", kept)
        assertTrue("store page opened", startedScreens().any { it.action == Intent.ACTION_VIEW && it.dataString == "market://details?id=${app.packageName}" })
    }

    /** Paid waiting starts (its offer window opens) and the server's inactive state ends it. */
    @Test
    fun paidWaitingStartsAndEnds() {
        server.push("""{"sts":151,"duration":300}""")
        assertNotNull(opened(DialogWrapper::class.java, "TYPE_RATE_FRANCH_OFFER"))
        assertTrue(AppSettings.waitingActivePref.getValue())
        assertEquals(300L, AppSettings.waitingDurationPref.getLong())
        server.push("""{"sts":150,"active":0}""")
        // The app's handler clears the flag first and the start after it, on its own thread.
        idleUntil { !AppSettings.waitingActivePref.getValue() && AppSettings.waitingStartPref.getLong() == -1L }
        assertFalse(AppSettings.waitingActivePref.getValue())
        assertEquals(-1L, AppSettings.waitingStartPref.getLong())
    }

    @Test
    fun offerOpensAndItsAcceptanceIsKept() {
        server.push("""{"sts":146,"id":"of7","url":"https://127.0.0.1/offer"}""")
        val offer = opened(OfertaActivity::class.java)!!
        assertEquals("https://127.0.0.1/offer", offer.getStringExtra("EXTRA_URL"))
        assertTrue(AppSettings.getBoolean("TEMP_OFERTA_NEED_ACCEPT", false))
        server.push("""{"sts":147}""")
        idleUntil { !AppSettings.getBoolean("TEMP_OFERTA_NEED_ACCEPT", true) }
        assertFalse(AppSettings.getBoolean("TEMP_OFERTA_NEED_ACCEPT", true))
    }

    @Test
    fun trackingAndRadiusSettingsAreStored() {
        server.push(
            """{"sts":149,"send_interval":10,"min_accuracy":50,"moving_distance":30,"moving_interval":5,"moving_enabled":1,
            |"idle_distance":100,"idle_interval":60,"idle_enabled":0,"busy_distance":20,"busy_interval":4,"busy_enabled":1,
            |"on_order_distance":15,"on_order_interval":3,"on_order_enabled":1,"paused_distance":200,"paused_interval":120,
            |"paused_enabled":0}""".trimMargin().replace("\n", "")
        )
        idleUntil { AppSettings.pausedIntervalPref.getInt(0) == 120 }
        assertEquals(10, AppSettings.sendIntervalPref.getInt(0))
        assertEquals(50, AppSettings.minAccuracyPref.getInt(0))
        assertEquals(listOf(30, 100, 20, 15, 200), listOf(AppSettings.movingDistancePref, AppSettings.idleDistancePref,
            AppSettings.busyDistancePref, AppSettings.onOrderDistancePref, AppSettings.pausedDistancePref).map { it.getInt(0) })
        assertEquals(listOf(5, 60, 4, 3, 120), listOf(AppSettings.movingIntervalPref, AppSettings.idleIntervalPref,
            AppSettings.busyIntervalPref, AppSettings.onOrderIntervalPref, AppSettings.pausedIntervalPref).map { it.getInt(0) })
        assertEquals(listOf(true, false, true, true, false), listOf(AppSettings.movingEnabledPref, AppSettings.idleEnabledPref,
            AppSettings.busyEnabledPref, AppSettings.onOrderEnabledPref, AppSettings.pausedEnabledPref).map { it.getValue() })
        val radius = watcher.apSettingsHolder
        server.push("""{"sts":141,"enabled":${if (radius.enabled) 0 else 1},"radius":1500}""")
        val enabled = !radius.enabled
        idleUntil { radius.flow.value.radiusMeters == 1500 }
        assertEquals(1500, radius.radiusMeters)
        assertEquals(enabled, radius.enabled)
        assertEquals(1500, radius.flow.value.radiusMeters)
    }

    /** The ILS orders' change starts their load; a completed order is posted as closed. */
    @Test
    fun ilsChangeAndCompletedOrderStartTheirWork() {
        server.push("""{"sts":145}""")
        idleUntil { watcher.ilsOrdersJob != null }
        assertNotNull(watcher.ilsOrdersJob)
        server.push("""{"sts":152,"id_order":5103}""")
        idleUntil { orderEvents.any { it is OrderClosedEvent && it.orderId == 5103L } }
        assertTrue(orderEvents.any { it is OrderClosedEvent && it.orderId == 5103L })
    }

    /** The server's logout ends the session; a sent SMS code also asks the driver to confirm the policy. */
    @Test
    fun logoutAndSentSmsCodeEndTheSession() {
        server.push("""{"sts":154}""")
        idleUntil { AppSettings.getString("DRIVER_ID", null) == null }
        assertFalse(AppSettings.getBoolean("IS_REGISTERED", false))
        assertNull(AppSettings.getString("DRIVER_ID", null))
        logIn()
        server.push("""{"sts":144,"state":1}""")
        val enter = opened(EnterActivity::class.java)!!
        assertTrue(enter.getBooleanExtra("EXTRA_CONFIRM_POLICY_REQUIRED_BOOL", false))
        idleUntil { AppSettings.getString("DRIVER_ID", null) == null }
        assertNull(AppSettings.getString("DRIVER_ID", null))
        // The login screen it started shows the policy confirmation.
        val login = Robolectric.buildActivity(EnterActivity::class.java, enter).setup().get()
        idleUntil { login.confirmDialog?.isShowing() == true }
        assertTrue(login.confirmDialog?.isShowing() == true)
    }

    /** After [line], the next message (an unread count) is handled, and nothing else happened. */
    private fun assertChangesNothing(line: String) {
        UnreadMessagesCounter.instance.setCount(0)
        server.push(line)
        server.push("""{"sts":143,"count":3}""")
        idleUntil { UnreadMessagesCounter.instance.count.value == 3L }
        assertEquals(3L, UnreadMessagesCounter.instance.count.value)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, refreshes.get())
        assertTrue(startedScreens().isEmpty())
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun malformedLineChangesNothing() = assertChangesNothing("""{"sts":137,"text""")

    @Test
    fun messageOfNoKnownKindChangesNothing() = assertChangesNothing("""{"sts":99,"text":"Unknown","count":4}""")
}
