package ru.seltetia.android.pult.service

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import app.chat.OrderTimerHelper
import app.di.AppComponentHolder
import app.driver.settings.InspectionStatus
import app.locale.LocaleUtils
import app.orders2.OrdersPoolType
import app.dispatch.AndroidCompatUtils
import app.driver.track.OrderPointCache
import app.location4.LocationTracker
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.sound.AnalyticsEvent
import app.sound.CachedSound
import app.sound.SoundPlayer
import app.sound.SoundRepository
import app.status.DriverStatus
import app.util4.AutoTheme
import app.util4.DayPhase
import app.util4.NightMode
import calc.Quanetro
import com.bumptech.glide.c_2
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import order.state.LifecycleEvent
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import ru.seltetia.android.pult.ui.activity.QuanetroActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity
import testsupport.LocalDispatchServer
import testsupport.findText
import testsupport.freshComponent
import testsupport.idleUntil
import testsupport.onlineDriver

/**
 * The foreground service that a screen starts for a logged-in driver shows its notification; its timer
 * sends the driver's position to the dispatch server (a local socket), and the status the answer
 * gives is shown in the notification. When the running order changes while its taximeter counts, the
 * taximeter takes the changed order's tariff from the ones the server sent. The timer tells the open
 * screens a change of the time of day.
 */
@RunWith(RobolectricTestRunner::class)
// The app component (and its location tracker) outlives a test: the running service's test goes first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class BaseServiceTest {

    companion object {
        private lateinit var server: LocalDispatchServer

        /** The tariff area of the executing order the server sends; 0 while it sends none. */
        @Volatile
        private var area = 0

        /** Whether the position's answer leaves the driver's status as it is. */
        @Volatile
        private var statusKept = false

        /** Whether the ILS pool's answer holds order 9101. */
        @Volatile
        private var poolOrder = false

        /** Whether the position's answer turns the open pool on ("ap_open"). */
        @Volatile
        private var apOpen = false

        /** How many times the taximeter's tariffs were asked. */
        private val tariffRequests = AtomicInteger()

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The app component outlives a test; this test's application builds its own.
            freshComponent()
            // The position's answer is the driver's state; "sa" 8 is SELECTION_ORDER (free, choosing orders).
            server = LocalDispatchServer {
                when {
                    // While order 9001 runs, the state reports its client on board ("sa" 35) of it.
                    it["type"] == "send_coordinates" && area > 0 -> """{"sts":1,"sa":35,"act_ord":9001,"act_ords":1}"""
                    it["type"] == "send_coordinates" && apOpen -> """{"sts":1,"ap_open":1}"""
                    it["type"] == "send_coordinates" && statusKept -> """{"sts":1}"""
                    it["type"] == "send_coordinates" -> """{"sts":1,"sa":8}"""
                    // Order 9001, on the taximeter ("tw" 1) in city 1, in the tariff area [area]: among the
                    // executing and booked orders ("type" 12), or alone (64).
                    (it["type"] == "12" || it["type"] == "64") && area > 0 ->
                        """{"status":1,"array":[{"id":9001,"tp":3,"c":350,"tw":1,"ct":1,"ta":$area,"a":[["Lenina 7","Tula","0","",54.19,37.61,"7"]]}]}"""
                    // The taximeter tariffs of city 1: one for area 1 and one for area 2.
                    it["type"] == "quanetro_get_b2_tariffs" -> {
                        tariffRequests.incrementAndGet()
                        """{"status":1,"b2t":{"v":{"d":1,"s":1},"d":[{"id":1,"id_db":11,"pk":20},{"id":2,"id_db":12,"pk":30}]}}"""
                    }
                    // The taximeter's state kept for order 9001: its way of two points (TrackDecoder's
                    // encoding: 54.19, 37.61, then 10 s later 0.0005 north and 0.0003 east), promo 50, price x1.5.
                    // Order 9001's cargo timer runs, started a minute ago; a change of its state is accepted.
                    it["type"] == "gruz_order_timer_get_state" -> """{"status":1,"gtr":{"state":1,"tp":0,"s":"${
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("Europe/Moscow") }
                            .format(Date(System.currentTimeMillis() - 60_000L))}"}}"""
                    // The ILS pool (64): order 9101, its pick-up at 54.29, 37.71; the driving distance to
                    // it: 15.4 km, 21 minutes.
                    it["type"] == "64" && poolOrder -> """{"status":1,"array":[{"id":9101,"tp":6,"c":510,"a":[["Mira 1","Tula","0","",54.29,37.71,"1"]]}]}"""
                    it["type"] == "get_distances" -> """{"status":1,"data":[{"index":1,"meters":15400,"seconds":1260}]}"""
                    it["restore"] == "1" -> """{"status":1,"way":"jF|H8XF20uzUC,A0Bb!","promo_discount":50,"price_multiple":1.5}"""
                    else -> """{"status":1}"""
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    @Test
    fun runningServiceSendsPositionAndShowsAnsweredStatus() {
        val app = server.onlineDriver()
        // Location on and permitted.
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
        // The answered status, in the status panel's words, is what both views of the notification now show.
        val free = app.getString(c_2.getDescriptionResId(DriverStatus.SELECTION_ORDER))
        val shown = System.currentTimeMillis() + 5000
        while (statusShown(service) != listOf(free, free) && System.currentTimeMillis() < shown) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(listOf(free, free), statusShown(service))
        controller.destroy()
    }

    /**
     * The service's order-distances step asks the driving distances from the driver's fix to the ILS
     * pool's orders, and the pool's order takes the answered distance and time in place of the
     * straight line.
     */
    @Test
    fun serviceAsksDrivingDistancesToPoolOrders() {
        val app = server.onlineDriver()
        val pool = AppComponentHolder.component().shiftCycler.get()
        InspectionStatus.statusText = "h1"
        poolOrder = true
        runBlocking { pool.loadOrders(OrdersPoolType.BaseService, true) }
        InspectionStatus.statusText = null
        val order = pool.findOrderById(9101L)!!
        // Location on and permitted for the application the component was built with, whose location
        // service the tracker listens to.
        val built = AppComponentHolder.component().context as Application
        shadowOf(built).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = built.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val controller = Robolectric.buildService(BaseService::class.java, Intent(app, BaseService::class.java))
        controller.create().startCommand(0, 1)
        // A fix at 54.19, 37.61, given until the tracker has one (before the timer's first round, 2 s in).
        val tracker = AppComponentHolder.component().locationTrackerProvider.get()
        within(2000) {
            shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.19; longitude = 37.61; time = System.currentTimeMillis() })
            tracker.getLastKnownLocation() != null
        }
        assertEquals("54.29:37.71", server.awaitRequest("get_distances")["points"])
        idleUntil { order.rating == 21 }
        assertEquals(15.4f, order.score, 0.001f)
        assertEquals(21, order.rating)
        controller.destroy()
        pool.clearLoadedOrders()
        poolOrder = false
    }

    /** The service's card-hold check (every 15 s for a logged-in driver) still runs after its first round. */
    @Test
    fun serviceKeepsCheckingCardHolds() {
        server.logInDriverHere()
        AppSettings.setBoolean("IS_REGISTERED", true)
        val app = RuntimeEnvironment.getApplication()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        val controller = Robolectric.buildService(BaseService::class.java, Intent(app, BaseService::class.java))
        val holds = controller.create().startCommand(0, 1).get().bankCardAutoHoldsInteractor
        // The first round runs 15 s after the start.
        val firstRound = System.currentTimeMillis() + 16500
        while (System.currentTimeMillis() < firstRound) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertTrue(holds.holdsJob!!.isActive)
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

    /**
     * An order the server hands the driver as taken by hand has the service ask for the driver's
     * state (the position's answer) at once, not after its send interval.
     */
    @Test
    fun takenOrderAsksForTheDriversStateAgain() {
        val app = server.onlineDriver()
        LocationTracker.lastLocation = Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.2; longitude = 37.62 }
        // No earlier session's forced send is pending, and the answers keep the status, not a free
        // one: on its own the service sends its position only every 25 s or more.
        WorkStatusManager.started = false
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
        statusKept = true
        val controller = Robolectric.buildService(BaseService::class.java, Intent(app, BaseService::class.java))
        controller.create().startCommand(0, 1)
        server.awaitRequest("send_coordinates")
        server.push("""{"sts":120,"hand":1,"array":[{"id":90212,"c":300,"a":[["Lenina 5","Moscow","0","",55.75,37.61,"7"]]}]}""")
        server.requests.clear()
        val pushed = System.currentTimeMillis()
        server.awaitRequest("send_coordinates")
        assertTrue(System.currentTimeMillis() - pushed < 4000)
        controller.destroy()
        statusKept = false
    }

    @Test
    fun taximeterFollowsTheChangedRunningOrder() {
        val app = server.onlineDriver()
        LocationTracker.lastLocation = Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.2; longitude = 37.62 }
        // The driver's state reports the client on board of order 9001 in tariff area 1.
        area = 1
        tariffRequests.set(0)
        val controller = Robolectric.buildService(BaseService::class.java, Intent(app, BaseService::class.java))
        val helper = controller.create().startCommand(0, 1).get().quanetroHelper
        // The order loads and runs: its taximeter asks for the state the server kept, and counts on from it.
        assertEquals("9001", server.awaitRequest("restore") { it["restore"] == "1" }["ID_ORDER"])
        idleUntil { helper.isCalculating() }
        val trip = helper.calculation as Quanetro
        assertEquals(listOf(54.19, 54.1905), helper.locationListener.way.take(2).map { it.latitude })
        assertEquals(50, trip.counter)
        assertEquals(1.5, trip.speedFactor, 0.0)
        idleUntil { trip.startTariff != null }
        assertEquals(1, trip.startTariff?.taId)
        // The server tells that the order changed, to area 2, then back to area 1: the app loads it
        // again, and the way is counted again with each area's tariff.
        for (tariffArea in listOf(2, 1)) {
            area = tariffArea
            server.push(changed(tariffArea))
            assertEquals("9001", server.awaitRequest("64")["order_id"])
            idleUntil { trip.startTariff?.taId == tariffArea }
            assertEquals(tariffArea, trip.startTariff?.taId)
        }
        // An area the tariffs don't cover leaves the trip without one, still counting.
        area = 3
        server.push(changed(3))
        idleUntil { trip.startTariff == null }
        assertEquals(null, trip.startTariff)
        assertTrue(helper.isCalculating() && helper.calculation === trip)
        // Every step took its tariff from the lists of the one answer.
        assertEquals(1, tariffRequests.get())
        controller.destroy()
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
        area = 0
    }

    /**
     * A fix at the running order's first point marks that point reached for the order. It runs after
     * the taximeter's test, which waits for the same order's first restore.
     */
    @Test
    fun theRunningOrdersFirstPointIsReachedByAFix() {
        val app = server.onlineDriver()
        area = 1
        val controller = Robolectric.buildService(BaseService::class.java, Intent(app, BaseService::class.java))
        val service = controller.create().startCommand(0, 1).get()
        idleUntil { service.executingOrdersHelper.currentOrder()?.orderId == 9001L }
        // The route points are checked again only 25 m or 15 s away from the last check, an earlier test's.
        OrderPointCache.currentLocation = null
        // The fix as the location tracker hands it on: the last location, then the fixes' stream.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.19; longitude = 37.61 }
        LocationTracker.lastLocation = fix
        runBlocking { service.gpsLocationProvider.locations.emit(fix) }
        idleUntil { OrderPointCache.hasPoint(0, 9001L) }
        assertTrue(OrderPointCache.hasPoint(0, 9001L))
        controller.destroy()
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
        area = 0
    }

    /**
     * The position's answer turning the open pool on has the service show its notice, once: a later
     * such answer shows none. The notice's button opens the open pool.
     */
    @Test
    fun statusAnswerTurningTheOpenPoolOnShowsItsNoticeOnce() {
        val app = server.onlineDriver()
        // The settings held, as loaded from the server: the open pool off.
        val settings = AppComponentHolder.component().pultSettingsProvider.get()
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("""{"status":1}""")), false)
        LocationTracker.lastLocation = Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.2; longitude = 37.62 }
        apOpen = true
        val notices = mutableListOf<Intent>()
        val collect = {
            generateSequence { shadowOf(app).nextStartedActivity }
                .filterTo(notices) { it.getStringExtra("EXTRA_TYPE") == "TYPE_OPEN_POOL_ACTIVATED_NOTICE" }
        }
        val controller = Robolectric.buildService(BaseService::class.java, Intent(app, BaseService::class.java))
        controller.create().startCommand(0, 1)
        within(10000) { collect().isNotEmpty() }
        // The next answer, asked at once, turns it on again.
        server.requests.clear()
        WorkStatusManager.started = true
        server.awaitRequest("send_coordinates")
        within(2000) { collect().size > 1 }
        assertEquals(1, notices.size)
        val notice = Robolectric.buildActivity(DialogWrapper::class.java, notices[0]).setup().get()
        val shown = ShadowDialog.getLatestDialog().window!!.decorView
        assertNotNull(findText(shown, app.getString(R.string.str_7f130533)))
        findText(shown, app.getString(2131951715))!!.performClick()
        assertEquals(PoolOpenActivity::class.java.name, shadowOf(notice).nextStartedActivity.component!!.className)
        controller.destroy()
        apOpen = false
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("{}")), false)
    }

    /** An alert sound played while the service runs goes to the service's player: queued, prepared and started. */
    @Test
    fun soundPlayedWhileRunningIsPlayed() {
        val app = server.onlineDriver()
        // The alert's file where the sound cache keeps it (under the files of the app the component
        // was built with), and what the media player makes of it.
        val context = AppComponentHolder.component().context
        val sound = AnalyticsEvent.ALERT.sound as CachedSound
        val file = File(SoundRepository.soundDirectory(context, sound, SoundRepository.resolveLanguage(LocaleUtils.resolveLanguage(context))), sound.fileName)
        file.writeBytes(ByteArray(16))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val made = AtomicReference<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> made.set(shadow) }
        val controller = Robolectric.buildService(BaseService::class.java, Intent(app, BaseService::class.java))
        controller.create().startCommand(0, 1)
        // Played until the service's collector, subscribing on its own thread, takes it and makes a player.
        within(5000) {
            SoundPlayer.play(AnalyticsEvent.ALERT)
            Thread.sleep(300)
            made.get() != null
        }
        val player = made.get()
        idleUntil { player.state == ShadowMediaPlayer.State.STARTED }
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertEquals(DataSource.toDataSource(file.absolutePath), player.dataSource)
        controller.destroy()
    }

    /**
     * With the running order's taximeter counting and its cargo timer running, the main notification
     * carries the taximeter and pause buttons: the first opens the taximeter, the second pauses the timer.
     */
    @Test
    fun timerAndTaximeterButtonsOnTheNotification() {
        val app = server.onlineDriver()
        val component = AppComponentHolder.component()
        // The cargo order timer on (pltgot), as the app applies the server's settings.
        val settings = component.pultSettingsProvider.get()
        settings.applySettings(settings.repository.settingsMapper.parseSettings(JSONObject("""{"status":1,"plt_sett":{"pltgot":1}}""")), false)
        LocationTracker.lastLocation = Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.2; longitude = 37.62 }
        area = 1
        val controller = Robolectric.buildService(BaseService::class.java, Intent(app, BaseService::class.java))
        val service = controller.create().startCommand(0, 1).get()
        // The driver's state reports the client on board of order 9001, which the app loads and runs:
        // its taximeter counts, and its cargo timer's state is loaded and runs.
        within(15000) { WorkStatusManager.getStatus() == DriverStatus.CLIENT_IN_CAR }
        server.runOrder(9001L)
        val timer = component.resolverProvider.get() as OrderTimerHelper
        within(15000) { service.quanetroHelper.isCalculating() && timer.state == LifecycleEvent.RUNNING }
        assertTrue("taximeter ${service.quanetroHelper.isCalculating()}, timer ${timer.state}",
            service.quanetroHelper.isCalculating() && timer.state == LifecycleEvent.RUNNING)
        // The notification is redrawn on the timer's changes of state and every 5 s of its count.
        val taximeter = app.getString(R.string.notification_button_open_quanetro)
        val pause = app.getString(R.string.notification_button_gf_timer_pause)
        within(12000) { buttons(service).keys.containsAll(listOf(taximeter, pause)) }
        val buttons = buttons(service)
        assertTrue("buttons ${buttons.keys}", buttons.keys.containsAll(listOf(taximeter, pause)))
        while (shadowOf(app).nextStartedActivity != null) continue
        buttons.getValue(taximeter).send()
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(QuanetroActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        buttons.getValue(pause).send()
        val sent = server.awaitRequest("gruz_order_timer_set_state")
        assertEquals("9001", sent["order_id"])
        assertEquals(LifecycleEvent.ON_PAUSE.code.toString(), sent["state"])
        controller.destroy()
        WorkStatusManager.setStatus(DriverStatus.DEFAULT)
        area = 0
    }

    /** Runs the main looper until [done] holds or [millis] pass. */
    private fun within(millis: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun buttons(service: BaseService) =
        shadowOf(service).lastForegroundNotification.actions.orEmpty().associate { it.title.toString() to it.actionIntent }

    /**
     * With the automatic theme on, the service's timer finds the day phase of the driver's place
     * changed and tells the open screens, which take the phase's theme.
     */
    @Test
    fun timeOfDayChangeReachesTheOpenScreensTheme() {
        val app = server.onlineDriver()
        LocationTracker.lastLocation = Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.19; longitude = 37.61 }
        AppSettings.setBoolean("SETTINGS_AUTO_THEME_ENABLED", true)
        val day = AutoTheme.getDayPhase() == DayPhase.DAY
        // The screen shows the other phase's theme, and no phase has been told yet.
        AndroidCompatUtils.setThemeMode(if (day) NightMode.DARK else NightMode.LIGHT)
        AutoTheme.phase = DayPhase.UNDEFINED
        AutoTheme.lastUpdateMillis = 0
        Robolectric.buildActivity(BalanceActivity::class.java).setup()
        val controller = Robolectric.buildService(BaseService::class.java, Intent(app, BaseService::class.java))
        controller.create().startCommand(0, 1)
        // The slow timer ticks every 2 s.
        val theme = if (day) NightMode.LIGHT else NightMode.DARK
        val deadline = System.currentTimeMillis() + 10000
        while (AndroidCompatUtils.getThemeMode() != theme && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(theme, AndroidCompatUtils.getThemeMode())
        controller.destroy()
        AppSettings.remove("SETTINGS_AUTO_THEME_ENABLED")
    }

    /** The server's message that order 9001 changed ("tp" 32), under its own message id. */
    private fun changed(id: Int) = """{"sts":124,"orders":[{"A_IN":"{\"o\":9001,\"tp\":32}","A_OUT_1":"change$id"}]}"""

    /** The status text of the notification's collapsed and expanded views, as a phone draws them. */
    private fun statusShown(service: BaseService) =
        shadowOf(service).lastForegroundNotification.let { listOf(it.contentView, it.bigContentView) }
            .map { it.apply(service, FrameLayout(service)).findViewById<TextView>(R.id.notification_status).text.toString() }
}
