/*
 * Runs as a sticky foreground service that keeps the driver's main notification up and runs the
 * app's background cycle while it lives. onCreate takes its helpers from the app component and
 * shows the notification. It then subscribes handler methods to the quanetro, gruz timer, ILS
 * pool, event bus, work status, zone, queue and location flows in two scopes: serviceScope on the
 * IO dispatcher and backgroundScope on the main thread. onStartCommand starts a one-second fast
 * timer and a two-second slow timer, each only if it is not already running, and then checks
 * whether ILS pool orders should load. The many last*Time fields are shared timestamps that
 * throttle repeated work between the timers and the handlers. onDestroy cancels both scopes and
 * the jobs it started, releases sound resources, dismisses overlays and unregisters receivers and
 * callbacks.
 */
package ru.seltetia.android.pult.service

import app.form.AppHelpers
import app.coroutines.CoroutineCollector
import app.settings2.WorkStatusManager
import app.settings2.IgnoredOrders
import app.notification.MediaCodecWrapper
import app.orders.LoadingCallback
import app.orders.ObserverSingleton
import app.orders.ExecutingOrdersHelper
import app.util2.PeriodicLaunchers
import app.utils.AppUtils
import app.chat.OrderTimerHelper
import app.driver.settings.ActiveProfileResolver as DriversQueue
import app.driver.settings.DriversWorkZone
import app.driver.settings.HashEvent
import app.driver.settings.InspectionStatus
import app.driver.settings.MessageCounter
import app.driver.settings.RadiusSettingsController
import app.driver.settings.ResultCallback
import app.sync.SyncManager
import app.pritenia.PriteNiaHelper
import app.orders2.OrdersPoolLoader
import app.driverrating.DriverRatingManager
import app.locale.LocaleUtils
import app.util.AppUtils as PendingStore
import quanetro.QuanetroHelper
import quanetro.StateRestoreLambda
import app.sound.SoundPlayer
import app.sound.AnalyticsEvent
import calc.Quanetro as TripQuanetro
import app.order3.Order
import app.order.OrderStatusHelper
import app.distances.OrderDistancesHelper
import app.settings.AppSettings
import app.settings.PendingKey
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.common2.FeatureGate
import app.common2.AppFeature
import app.common2.MapLayer
import app.util4.AlertOrdersDialogs
import app.util4.IlsOrdersFeature
import app.di.AppComponentHolder
import app.coroutines5.SafeExceptionHandler
import app.coroutines5.ServicePeriodicTask
import app.coroutines5.ServiceTickJob
import app.coroutines5.PeriodicCheckLambda
import app.coroutines5.ServiceStateHolder
import app.coroutines5.ServiceReceiver
import app.coroutine.PultSettings
import app.coroutine.DispatchedSuspendLambda
import app.coroutines3.DispatchingSuspendLambda
import app.driver.track.OrderTimerHelper as DriverTrackOrderTimerHelper
import app.booking.Order as BookingOrder
import app.state.StateSnapshot
import app.vibration.VibrationHelper
import events.EventBus
import app.callback.CallbackDispatcher as HandlerReference
import app.geo.GeoTextUtils
import app.geo2.LatLngPoint
import app.key.ApiResult
import base.PultApiResponse
import app.permissions.PermissionHelper
import app.query.QueryBuilder
import app.servers.RequestType
import app.orders4.SettingsRepository
import app.orders4.ShiftRepository
import app.orders4.BalanceService
import app.order2.OrdersRepository
import pult.alerts.ApWindowController
import pult.alerts.StatusNoticeController
import pult.alerts.AlertPlayer
import app.location4.LocationTracker
import app.logcache.LogWriterLambda as LogCleanupJob
import app.logging.Logger2
import app.tcp2.TcpClient
import app.bankcard.BankCardHoldManager
import app.common.WorkEventCoordinator
import tgf.pult.network.constants.WorkStatuses
import kotlin.math.abs
import kotlin.math.max
import kotlin.time.toDuration
import kotlin.time.DurationUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.ServiceCompat
import androidx.work.WorkManager
import work.scheduling.WindowUtils
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderActivity
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderF2Dialog
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.AuctionOrdersDialog
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.PoolAuctionOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity

/**
 * Main foreground service of the app.
 *
 * Keeps the main notification, runs the periodic timers, loads pool orders
 * and subscribes to the work data events.
 */
class BaseService : Service(), ResultCallback, LoadingCallback {
    /**
     * Every lateinit field in this class is assigned during onCreate, mostly from the app
     * component; reading one before onCreate has run throws UninitializedPropertyAccessException.
     */
    lateinit var appConfig: OrdersRepository

    /**
     * Builds and sends the coordinate query in sendLocation, and parses its answer.
     */
    lateinit var userSession: SettingsRepository

    /** The pult API repository under the name the statistics sender (C6.l_2 kind 22) uses; the same as userSession. */
    val pultApiRepository: SettingsRepository
        get() = userSession

    lateinit var networkClient: BalanceService

    lateinit var orderCache: DriverRatingManager

    lateinit var statusSender: ShiftRepository

    lateinit var priteNiaHelper: PriteNiaHelper

    lateinit var quanetroHelper: QuanetroHelper

    lateinit var gruzOrderTimerHelper: OrderTimerHelper

    lateinit var workStatusHelper: OrderStatusHelper

    lateinit var poolILSOrdersLoader: OrdersPoolLoader

    lateinit var executingOrdersHelper: ExecutingOrdersHelper

    /**
     * Created on the first startForegroundNotification call from gruzOrderTimerHelper and
     * workStatusHelper, so those two must be assigned before that call; onCreate keeps this order.
     */
    lateinit var main_notification: MediaCodecWrapper

    lateinit var mapLayerController: OrderDistancesHelper

    lateinit var locationHelper: SyncManager

    lateinit var orderNotifier: WorkEventCoordinator

    lateinit var driverWorkController: DriverTrackOrderTimerHelper

    lateinit var overlayViewsController: StatusNoticeController

    lateinit var apWindowController: ApWindowController

    lateinit var tcpClientWrapper: TcpClient

    lateinit var bankCardAutoHoldsInteractor: BankCardHoldManager

    lateinit var gpsLocationProvider: LocationTracker

    lateinit var serviceStateHolder: ServiceStateHolder

    lateinit var apSettingsHolder: RadiusSettingsController

    lateinit var pultSettings: PultSettings

    /**
     * Built here rather than taken from the component; onDestroy releases its mediaPlayer and
     * soundPool.
     */
    lateinit var soundController: AlertPlayer

    lateinit var vibrationHelper: VibrationHelper
    /**
     * Holds the timers, most flow collectors, the ILS load, ticket sends and the startup steps.
     * Cancelling it in onDestroy ends all of them, and the scope accepts no new work afterwards.
     */
    val serviceScope = CoroutineScope(AppHelpers.contextOf(Dispatchers.IO) + SafeExceptionHandler(CoroutineExceptionHandler.Key))
    /**
     * MainScope runs on the main thread; it holds the rate-order, work status, location provider
     * and mock location collectors and the immersive task.
     */
    val backgroundScope = MainScope()
    var gruzJob: Job? = null
    /**
     * The ILS load in flight; loadIlsOrders returns early while it is active, so at most one load
     * runs at a time.
     */
    private var ilsOrdersJob: Job? = null
    private var stopJob: Job? = null
    private var ordersJob: Job? = null
    /**
     * Both timers are replaced only when PeriodicLaunchers.isInactive reports the old job as
     * inactive, so repeated onStartCommand calls do not stack timers.
     */
    var fastTimerJob: Job? = null
    var slowTimerJob: Job? = null
    var lastOrdersCheckTime: Long = 0
    /**
     * Time of the last auction dialog. onResult shows another only after more than
     * AUCTION_SHOW_INTERVAL_MS has passed in either direction of the clock.
     */
    private var lastAuctionShownTime: Long = 0
    /**
     * Start time of the fast or slow timer, set when it is launched; -1 means it has not been
     * started in this instance.
     */
    val lastFastTimerTick = AtomicLong(-1L)
    val lastSlowTimerTick = AtomicLong(-1L)
    /**
     * Registered in onCreate for the time-change and payment notification broadcasts; both are
     * unregistered in onDestroy.
     */
    private val timezoneReceiver = ServiceReceiver(this, 0)
    private val notificationReceiver = ServiceReceiver(this, 1)

    @Volatile
    var lastLocationTime = AtomicLong(0)
    /**
     * Stamped when the battery optimization question opens. Here and in the other time fields
     * below, -1 means the event has not happened yet.
     */
    var lastHistoryTime: Long = -1
    val isStopping = AtomicBoolean(false)
    var lastRateOrderTime: Long = -1
    private var lastNotifyTime: Long = -1
    val isRunning = AtomicBoolean(false)
    private var lastMockCheckTime: Long = -1
    var lastGruzRequestTime: Long = -1
    var lastPriteNiaTime: Long = -1
    private var lastTicketTime: Long = -1
    private var lastWorkStatusTime: Long = -1
    private var lastDriversQueueTime: Long = -1
    private var lastZoneTime: Long = -1
    var lastLocalCheckTime: Long = -1
    /**
     * Start time of the last ILS load. checkIlsOrders treats the 30 seconds after it as a window
     * in which only a changed inspection tag may start another load.
     */
    private var lastIlsLoadTime: Long = -1
    /**
     * canLoadIlsOrders measures the elapsed time from this value. At -1 the elapsed time is about
     * the current epoch time, so the first check passes the interval test.
     */
    var lastIlsRequestTime: Long = -1
    /** When an ILS orders load last brought orders that the driver had not hidden. */
    var lastIlsOrdersTime: Long = -1
    private var currentSnapshot: StateSnapshot? = null
    private var previousSnapshot: StateSnapshot? = null
    var lastSpeed: Float = 0f
    var wasStarted: Boolean = false
    var isSubscribed = false
    var isLoadingOrders: Boolean = false
    var isPoolsPaused: Boolean = false
    /**
     * Stamped on each quanetro event in onQuanetroStateChanged.
     */
    private var lastQuanetroTime: Long = -1
    private var lastKnownState: Int = -1
    var lastBroadcastTime: Long = -1
    var lastOrdersRequestTime: Long = -1
    /** Seconds of the order timer when the notification was last redrawn. */
    var lastRunningSeconds: Long = -1
    /** Time and code of the settings update that the notification was last redrawn for. */
    var lastSettingsTime: Long = -1
    var lastSettingsCode: Int = -1

    companion object {
        /**
         * Process-wide flag, true from onCreate until onDestroy, so other code can see whether an
         * instance is alive without holding one.
         */
        var isServiceRunning = false

        /**
         * 5 × 60 × 1000 = 300000 ms between auction dialogs.
         */
        const val AUCTION_SHOW_INTERVAL_MS = 5 * 60 * 1000L
        /**
         * 10 × 60 × 1000 = 600000 ms.
         */
        const val ILS_RETRY_INTERVAL_MS = 10 * 60 * 1000L
        /**
         * The same id is passed to startForeground and cancelled in onDestroy, so each redraw
         * replaces one notification instead of adding another.
         */
        private const val NOTIFICATION_ID = 1251001
    }

    /**
     * Wraps the incoming context with the app's chosen language so resources the service loads,
     * such as the notification layouts, follow it; a null base is passed on unchanged.
     */
    override fun attachBaseContext(base: Context?) {
        var b = base
        if (b != null) {
            b = LocaleUtils.applyLanguage(b)
        }
        super.attachBaseContext(b)
    }

    override fun onCreate() {
        super.onCreate()
        AppUtils.log("BaseService", "onCreate")
        // Set first, so the flag is already true while the rest of onCreate runs.
        isServiceRunning = true
        val c = AppComponentHolder.appComponent
        this.appConfig = c.exchangeRate.get()
        this.userSession = c.sessionManager.get()
        c.eventBus.get()
        this.networkClient = c.newApiService.get()
        this.orderCache = c.orderCache.get()
        this.statusSender = c.preferences.get()
        this.priteNiaHelper = c.priteNiaHistoryManager.get()
        this.quanetroHelper = c.quanetroManager.get()
        this.gruzOrderTimerHelper = c.gruzTimerManager.get()
        this.workStatusHelper = c.orderStatusHelper.get()
        this.poolILSOrdersLoader = c.shiftCycler.get()
        this.executingOrdersHelper = c.executingOrdersROManager.get()
        this.mapLayerController = c.orderDistances.get()
        this.locationHelper = c.syncManager.get()
        this.orderNotifier = c.motivationManager.get()
        this.driverWorkController = c.driverWork.get()
        this.overlayViewsController = c.conflictsInteractor.get()
        c.websocketHandler.get()
        this.apWindowController = c.vibroErrorRecoverer.get()
        this.tcpClientWrapper = c.websocketService.get()
        this.bankCardAutoHoldsInteractor = c.bankCardAutoHolds.get()
        this.gpsLocationProvider = c.gpsLocation.get()
        this.serviceStateHolder = c.serviceState.get()
        this.apSettingsHolder = c.timeWarnController.get()
        this.pultSettings = c.modifierManager.get()
        this.soundController = AlertPlayer(c.context, c.modifierManager.get())
        this.vibrationHelper = c.onTurnarismInteractor.get()
        // Called after gruzOrderTimerHelper and workStatusHelper are assigned, because the
        // notification wrapper is built from them; onStartCommand calls it again.
        startForegroundNotification()
        // Each of these two registrations is undone by an unregister call in onDestroy.
        InspectionStatus.register(this)
        ObserverSingleton.instance.register(this)
        // Restart the log flush job unless it is still running
        val logWriter = Logger2.fileLogger
        if (logWriter != null) {
            val flushJob = logWriter.flushJob
            if (flushJob == null || !flushJob.isActive) {
                // Launched in the logger's own scope, not serviceScope, so cancelling the service
                // scopes does not stop it; onDestroy cancels it explicitly instead.
                logWriter.flushJob = logWriter.scope.launch(block = DispatchingSuspendLambda(logWriter, null, 22) as suspend CoroutineScope.() -> Unit)
            }
        }
        // Overlay views follow the paid waiting and gruz timer events
        val overlays = overlayViewsController
        val overlayScope = overlays.dispatcher
        // Any earlier collector is cancelled before a new one is launched, so each of these flows
        // has at most one overlay collector. They run in the controller's dispatcher scope, and
        // onDestroy cancels them through their saved jobs.
        overlays.priteNiaJob?.cancel()
        overlays.priteNiaJob = CoroutineCollector(
            overlays.priteNiaHelper.waitingLock,
            HandlerReference(
                2, overlays, StatusNoticeController::class.java, "onPriteNiaStateChanged",
                "onPriteNiaStateChanged(Lru/seltetia/android/pult/work_data/pritenia/PriteNiaEvent;)V", 4,
                16
            ),
            5
        ).launchIn(overlayScope)
        overlays.gruzTimerJob?.cancel()
        overlays.gruzTimerJob = CoroutineCollector(
            overlays.gruzOrderTimerHelper.stateFlow,
            HandlerReference(
                2, overlays, StatusNoticeController::class.java, "onGruzOrderTimerDataChanged",
                "onGruzOrderTimerDataChanged(Lru/seltetia/android/pult/work_data/gruz/GruzOrderTimerEvent;)V", 4, 17
            ),
            5
        ).launchIn(overlayScope)
        // Loads the pult settings up front; later reads such as those in canLoadIlsOrders and
        // onResult go through getSettingsOrDefault.
        this.pultSettings.ensureLoaded()
        AppUtils.log("ILSBackgroundWorker", "stop")
        // Cancels the unique work by name. If no work of that name is queued, the call does
        // nothing.
        WorkManager.getInstance(this).cancelUniqueWork("ILSBackgroundWorker")
        // Hears the system broadcasts for a changed time zone, a manually set clock and a new
        // date.
        val filterTz = IntentFilter().apply {
            addAction("android.intent.action.TIMEZONE_CHANGED")
            addAction("android.intent.action.TIME_SET")
            addAction("android.intent.action.DATE_CHANGED")
        }
        timezoneReceiver.register(this, filterTz)
        // Registers for the payment notification broadcast action.
        val filterNotif = IntentFilter().apply {
            addAction("com.tap2go.softpos.payment.NOTIFICATION")
        }
        notificationReceiver.register(this, filterNotif)
        // Runs the driver step once, in the background, when the service is created.
        serviceScope.launch { ServiceTickJob(this@BaseService).driverStep() }
        val apController = apWindowController
        // The system ActivityManager is stored on the controller before its event collector
        // starts.
        apController.activityManager = apController.context.getSystemService("activity") as ActivityManager
        apController.eventsJob?.cancel()
        apController.eventsJob = CoroutineCollector(
            EventBus.events(),
            app.callback.CallbackDispatcher(
                2, apController, ApWindowController::class.java, "onEventReceived",
                "onEventReceived(Lru/seltetia/android/pult/events/ServiceEvent;)V", 4, 15
            ),
            5
        ).launchIn(apController.scope)
        soundController.onServiceCreated()
        // Periodic bank card holds check, unless already running
        val holds = bankCardAutoHoldsInteractor
        val holdsJob = holds.holdsJob
        if (holdsJob == null || !holdsJob.isActive) {
            // Both durations are 15 seconds; the job lives in the interactor's own scope, so
            // onDestroy cancels it through holdsJob.
            holds.holdsJob = PeriodicLaunchers.launchPeriodic(
                holds.scope, { (DispatchedSuspendLambda(holds, null, 10) as suspend CoroutineScope.() -> Unit)(this) },
                15.toDuration(DurationUnit.SECONDS), 15.toDuration(DurationUnit.SECONDS)
            )
        }
        // These collectors forward each flow's values to the named handler methods of this
        // service: those in serviceScope run on IO, those in backgroundScope on the main thread.
        // None keeps its Job, so each ends only when its scope is cancelled in onDestroy.
        CoroutineCollector(
            quanetroHelper.eventFlow,
            this::onQuanetroStateChanged,
            5
        ).launchIn(serviceScope)
        CoroutineCollector(
            gruzOrderTimerHelper.stateFlow,
            HandlerReference(
                2, this, BaseService::class.java, "onGruzOrderTimerDataChanged",
                "onGruzOrderTimerDataChanged(Lru/seltetia/android/pult/work_data/gruz/GruzOrderTimerEvent;)V", 4, 6
            ),
            5
        ).launchIn(serviceScope)
        CoroutineCollector(
            poolILSOrdersLoader.eventFlow,
            HandlerReference(
                2, this, BaseService::class.java, "onIlsOrdersEventReceived",
                "onIlsOrdersEventReceived(Lru/seltetia/android/pult/work_data/pools/events/PoolIlsEvent;)V", 4, 7
            ),
            5
        ).launchIn(serviceScope)
        CoroutineCollector(
            EventBus.events(),
            HandlerReference(
                2, this, BaseService::class.java, "onEventReceived",
                "onEventReceived(Lru/seltetia/android/pult/events/ServiceEvent;)V", 4, 8
            ),
            5
        ).launchIn(serviceScope)
        // Order ids from this flow go to onNeedRateOrder on the main thread.
        CoroutineCollector(
            IgnoredOrders.orderIdsFlow,
            HandlerReference(2, this, BaseService::class.java, "onNeedRateOrder", "onNeedRateOrder(J)V", 4, 9),
            5
        ).launchIn(backgroundScope)
        CoroutineCollector(
            WorkStatusManager.statusFlow,
            HandlerReference(
                2, this, BaseService::class.java, "onWorkStatusChanged",
                "onWorkStatusChanged(Ltgf/pult/network/constants/WorkStatuses;)V", 4, 10
            ),
            5
        ).launchIn(backgroundScope)
        CoroutineCollector(
            DriversWorkZone.events,
            HandlerReference(
                2, this, BaseService::class.java, "onDriversWorkZoneStateChanged",
                "onDriversWorkZoneStateChanged(J)V", 4, 11
            ),
            5
        ).launchIn(serviceScope)
        CoroutineCollector(
            DriversQueue.stateFlow,
            HandlerReference(
                2, this, BaseService::class.java, "onDriversQueueStateChanged",
                "onDriversQueueStateChanged(Lru/seltetia/android/pult/work_data/main/DriversQueue\$DriversQueueState;)V",
                4, 12
            ),
            5
        ).launchIn(serviceScope)
        CoroutineCollector(
            gpsLocationProvider.stateFlow,
            HandlerReference(
                2, this, BaseService::class.java, "onLocationProviderStateChanged",
                "onLocationProviderStateChanged(Lru/seltetia/android/pult/provider/location/LocationProviderState;)V",
                4, 13
            ),
            5
        ).launchIn(backgroundScope)
        CoroutineCollector(
            gpsLocationProvider.mockLocationStates,
            HandlerReference(
                2, this, BaseService::class.java, "onMockLocationStateChanged",
                "onMockLocationStateChanged(Z)V", 4, 4
            ),
            5
        ).launchIn(backgroundScope)
        // Collecting the fixes keeps the location updates running while the service lives.
        CoroutineCollector(
            gpsLocationProvider.locations,
            HandlerReference(2, this, BaseService::class.java, "onLocationChanged", "onLocationChanged(Landroid/location/Location;)V", 4, 3),
            5
        ).launchIn(serviceScope)
        // Paired with onServiceDestroyed at the end of onDestroy.
        serviceStateHolder.onServiceCreated(this)
        // The shift step launches only while the settings controller reports no loaded version (0
        // or less); this return is the last step, so nothing else is skipped.
        if (apSettingsHolder.loadedVersion > 0) {
            return
        }
        serviceScope.launch { ServiceTickJob(this@BaseService).shiftStep() }
    }

    /**
     * Tears down in order: the notification is removed, then both scopes are cancelled, then
     * resources, overlays, jobs, callbacks, receivers and controller state are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppUtils.log("BaseService", "onDestroy")
        isServiceRunning = false
        // STOP_FOREGROUND_REMOVE takes the notification down along with the foreground state.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        serviceScope.coroutineContext.cancel()
        backgroundScope.coroutineContext.cancel()
        val sound = soundController
        // Each player is released and then nulled, so a second release on the same object is not
        // attempted.
        sound.mediaPlayer?.release()
        sound.mediaPlayer = null
        sound.soundPool?.release()
        sound.soundPool = null
        val overlays = overlayViewsController
        overlays.priteNiaJob?.cancel()
        overlays.gruzTimerJob?.cancel()
        // Dismisses every overlay view the controller may still be showing.
        overlays.noticeOverlay?.dismiss()
        overlays.noticeLayout?.dismiss()
        overlays.noticeDialog?.dismiss()
        overlays.noticeAnimator?.dismiss()
        overlays.statusNoticeView?.dismiss()
        bankCardAutoHoldsInteractor.holdsJob?.cancel()
        fastTimerJob?.cancel()
        slowTimerJob?.cancel()
        ordersJob?.cancel()
        val notif = main_notification
        AppUtils.log("MainNotif", "destroy")
        // The wrapper is marked destroyed after its notification is cancelled by the shared id.
        notif.notificationManager.cancel(NOTIFICATION_ID)
        notif.isDestroyed = true
        InspectionStatus.unregister(this)
        ObserverSingleton.instance.unregister(this)
        Logger2.fileLogger?.flushJob?.cancel()
        val logWriter = Logger2.fileLogger
        if (logWriter != null) {
            // Cleanup runs in the logger's cleanupScope, which the service does not cancel, so it
            // can finish after the service scopes are gone.
            logWriter.cleanupScope.launch(block = LogCleanupJob(logWriter, null, 1))
        }
        priteNiaHelper.stop()
        quanetroHelper.destroy()
        gruzOrderTimerHelper.reset()
        timezoneReceiver.unregister(this)
        notificationReceiver.unregister(this)
        // With the service gone, the background worker takes the ILS order checks over again.
        WindowUtils.onBootCompleted(this)
        val apController = apWindowController
        AppUtils.log("APWindowController", "onDestroy")
        apController.eventsJob?.cancel()
        val ordersMap = apController.ordersMap
        // Clears under the map's own monitor, so code that synchronizes on the same map never sees
        // it half cleared.
        synchronized(ordersMap) {
            apController.ordersMap.clear()
        }
        tcpClientWrapper.reset()
        serviceStateHolder.onServiceDestroyed(this)
    }

    /**
     * Returning null means clients cannot bind; the service is used only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Each start re-posts the notification and restarts only the timers that are not running.
     * START_STICKY asks the system to recreate the service after it is killed, and it then calls
     * this method with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppUtils.log("BaseService", "onStartCommand")
        startForegroundNotification()
        startSlowTimer()
        startFastTimer()
        checkIlsOrders()
        return START_STICKY
    }

    /**
     * Resets the gruz timer and lets the quanetro and paid-waiting helpers react, then launches
     * the immersive task on the main thread.
     */
    override fun showLoading() {
        quanetroHelper.onOrderStateChanged()
        priteNiaHelper.showLoading()
        gruzOrderTimerHelper.reset()
        enableImmersive()
    }

    override fun hideLoading() {
        priteNiaHelper.stop()
        gruzOrderTimerHelper.reset()
    }

    fun enableImmersive() {
        backgroundScope.launch(block = ServicePeriodicTask(this, null, 1))
    }

    /**
     * Also called directly from onResult for the logist hash, which skips the canLoadIlsOrders
     * throttles but not the guard for a load already in flight.
     */
    fun loadIlsOrders() {
        val job = ilsOrdersJob
        if (job != null && job.isActive) {
            return
        }
        AppUtils.log("BaseService", "load ils orders")
        // Stamped before launching, so the 30-second window in checkIlsOrders starts at once.
        lastIlsLoadTime = System.currentTimeMillis()
        ilsOrdersJob = serviceScope.launch { ServiceTickJob(this@BaseService).loadOrdersStep() }
    }

    /**
     * Allows a load only when the ILS pool screen is not active, the open pool and the hot-orders
     * map layer are not in front, and enough time has passed. A pending reload in the loader lifts
     * the screen conditions and cuts the wait to 10 seconds. Otherwise the wait is the setting in
     * seconds, but at least 60: a setting of 30 gives 60000 ms, a setting of 120 gives 120000 ms.
     * The elapsed time is taken as an absolute value, so a clock set backwards also counts as time
     * passed.
     */
    fun canLoadIlsOrders(): Boolean {
        val elapsed = abs(System.currentTimeMillis() - lastIlsRequestTime)
        val updatePending = poolILSOrdersLoader.needsReload()
        val interval = if (updatePending) {
            TimeUnit.SECONDS.toMillis(10L)
        } else {
            TimeUnit.SECONDS.toMillis(max(pultSettings.getSettingsOrDefault().ilsOrdersDialogShowPeriodSecs, 60).toLong())
        }
        return !PoolILSOrdersActivity.isActive && (!PoolOpenActivity.isStarted || updatePending)
                && (MainMapFragment.currentLayer != MapLayer.HOT_ORDERS || !MainMapFragment.mapVisible || updatePending)
                && elapsed > interval
    }

    /**
     * Gate chain run on each start command and each slow tick. The work status must be none of the
     * busy order statuses, DEFAULT or BLOCKED, and the MENU_ILS feature must be on. The ILS alert
     * dialog must be allowed, with no order confirmation screen visible. The status must be older
     * than the minimum age in seconds and have changed more than the minimum count. Only then does
     * canLoadIlsOrders decide.
     */
    fun checkIlsOrders() {
        val status = WorkStatusManager.getStatus()
        if (status != WorkStatuses.NOT_ARRIVED && status != WorkStatuses.ARRIVED && status != WorkStatuses.BY_ROUTE
                && status != WorkStatuses.AT_UNLOADING && status != WorkStatuses.CLIENT_NOTIFIED
                && status != WorkStatuses.CLIENT_IN_CAR && WorkStatusManager.getStatus() != WorkStatuses.DEFAULT
                && WorkStatusManager.getStatus() != WorkStatuses.BLOCKED
                && FeatureGate.isFeatureEnabled(AppFeature.MENU_ILS)) {
            if (AlertOrdersDialogs.shouldShowAlertOrdersDialog(IlsOrdersFeature.ILS_ORDERS)
                    && !ConfirmOrderActivity.isVisible && !ConfirmOrderF2Dialog.started) {
                val unit = TimeUnit.SECONDS
                if (WorkStatusManager.statusAge(unit) > WorkStatusManager.minStatusAge
                        && WorkStatusManager.statusChangeCount() > WorkStatusManager.minStatusChanges) {
                    // Right after a load only a changed hash triggers another one
                    if (abs(System.currentTimeMillis() - lastIlsLoadTime) <= unit.toMillis(30L)) {
                        val loader = poolILSOrdersLoader
                        val ilsHash = InspectionStatus.statusText
                        val ilsChanged = ilsHash != null && ilsHash.length > 0
                                && loader.lastPrimaryTag != InspectionStatus.statusText
                        val logistHash = InspectionStatus.statusDescription
                        val logistChanged = logistHash != null && logistHash.length > 0
                                && loader.lastSecondaryTag != InspectionStatus.statusDescription
                        if (!ilsChanged && !logistChanged) {
                            return
                        }
                    }
                    if (canLoadIlsOrders()) {
                        loadIlsOrders()
                    }
                }
            }
        }
    }

    /**
     * Attempts below 3 launch a send in serviceScope. At 3 or more, the ticket is removed from the
     * pending store under DIDNT_SEND_TICKETS, keyed by its id as a string. For example, attempts
     * 0, 1 and 2 send, and attempt 3 deletes.
     */
    fun sendTicket(attempt: Int, ticketId: Long) {
        AppUtils.log("BaseService", "ticket attempt=$attempt")
        if (attempt >= 3) {
            AppUtils.log("BaseService", "ticket delete (2)")
            PendingStore.deleteTemporaryData(PendingKey.DIDNT_SEND_TICKETS, ticketId.toString())
            return
        }
        serviceScope.launch { StateRestoreLambda(1, this@BaseService, ticketId, attempt)(this) }
    }

    /**
     * Ticks every second in serviceScope; the start time goes into lastFastTimerTick.
     */
    fun startFastTimer() {
        if (PeriodicLaunchers.isInactive(fastTimerJob)) {
            fastTimerJob = PeriodicLaunchers.launchPeriodic(
                serviceScope, { PeriodicCheckLambda(this@BaseService)(it) },
                1L.toDuration(DurationUnit.SECONDS), 1L.toDuration(DurationUnit.SECONDS)
            )
            lastFastTimerTick.set(System.currentTimeMillis())
        }
    }

    /**
     * Ticks every two seconds in serviceScope; the start time goes into lastSlowTimerTick.
     */
    fun startSlowTimer() {
        if (PeriodicLaunchers.isInactive(slowTimerJob)) {
            slowTimerJob = PeriodicLaunchers.launchPeriodic(
                serviceScope, { ServiceTickJob(this@BaseService).tick() },
                2L.toDuration(DurationUnit.SECONDS), 2L.toDuration(DurationUnit.SECONDS)
            )
            lastSlowTimerTick.set(System.currentTimeMillis())
        }
    }

    /**
     * Rebuilds the notification from a compact and an expanded layout and posts it under
     * NOTIFICATION_ID, so each call updates it in place. API 30 and above pass the service type,
     * API 29 passes 0, and older versions use the two-argument startForeground.
     */
    fun startForegroundNotification() {
        if (!::main_notification.isInitialized) {
            main_notification = MediaCodecWrapper(this, gruzOrderTimerHelper, workStatusHelper)
        }
        val notif = main_notification
        val ctx: Context = notif.context
        val compact = RemoteViews(ctx.packageName, R.layout.notification_component)
        val expanded = RemoteViews(ctx.packageName, R.layout.notification_main)
        val notification = notif.buildNotification(compact, expanded).build()
        // 8 is the location foreground service type
        val serviceType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 8 else 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(NOTIFICATION_ID, notification, serviceType) else startForeground(NOTIFICATION_ID, notification)
    }

    /**
     * For the auction hash, each guard returns early: auctions must be enabled, an inspection id
     * must be present, there must be unread group messages, no auction screen may be showing, the
     * interval must have passed, and the alert dialog must be allowed. Only then is the sound
     * played and the dialog started. Other HashEvent values besides the two handled are ignored.
     */
    override fun onResult(what: HashEvent) {
        if (what == HashEvent.AUCTION_HASH) {
            if (!pultSettings.getSettingsOrDefault().auctionEnabled) return
            if (InspectionStatus.inspectionId.isNullOrEmpty()) return
            if (MessageCounter.unreadGroupMessages <= 0) return
            if (PoolAuctionOrdersActivity.visible || AuctionOrdersDialog.isShowing) return
            // Example: a dialog shown at t suppresses another at t+4 min (240000 ≤ 300000); at t+6
            // min one may show.
            if (Math.abs(System.currentTimeMillis() - lastAuctionShownTime) <= AUCTION_SHOW_INTERVAL_MS) return
            if (!AlertOrdersDialogs.shouldShowAlertOrdersDialog(IlsOrdersFeature.AUCTION_ORDERS)) return
            SoundPlayer.play(AnalyticsEvent.ALLOWED_AUCTION_ORDER)
            // Stamped before the activity starts, so a second hash event arriving meanwhile is
            // held back by the interval.
            lastAuctionShownTime = System.currentTimeMillis()
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            this.startActivity(Intent(this, AuctionOrdersDialog::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else if (what == HashEvent.ILS_FROM_LOGIST_HASH) {
            loadIlsOrders()
        }
    }

    /**
     * Called with the order to show. It first keeps the quanetro trip in step with the executing
     * order, then updates the paid waiting, gruz timer and arrival point. Unless the status is a
     * selection, conditionally free or cash-only status, it opens the order details; for gruz and
     * tow truck types it also offers a route to the first point. It ends with the pre-landing
     * announcement.
     */
    override fun showData(order: Order) {
        val helper = quanetroHelper
        helper.onOrderStateChanged()
        val currentOrder = helper.executingOrdersHelper.currentOrder()
        val state = helper.calculation
        if (state != null) {
            // Refresh the trip when its saved order no longer matches the executing one
            if (state is TripQuanetro && currentOrder != null) {
                val saved = state.order
                val snapshot = BookingOrder(currentOrder)
                // Uses hash codes as the change test: equal hashes skip the refresh, and different
                // hashes store a clone of the new snapshot in the trip before recalculating.
                if (saved != null && saved.hashCode() != snapshot.hashCode()) {
                    val trip = helper.calculation as? TripQuanetro
                    if (trip != null) {
                        trip.order = snapshot.clone()
                    }
                    helper.refreshCalculation()
                }
            }
        }
        priteNiaHelper.showData(order)
        gruzOrderTimerHelper.syncState()
        driverWorkController.saveArrivalPoint()
        val status = WorkStatusManager.getStatus()
        if (status != WorkStatuses.SELECTION_ORDER && status != WorkStatuses.CONDITIONALLY_FREE
                && status != WorkStatuses.SELECTION_ORDER_MAYBE_IN_CITY_ZONE
                && status != WorkStatuses.ONLY_CASH && status != WorkStatuses.ONLY_NON_CASH) {
            // Skipped when the per-order flag is already true; for order id 42 the key is
            // TEMP_SHOWN_ORDER_DETAILS42, and a missing key reads as false.
            if (!AppSettings.getBoolean("TEMP_SHOWN_ORDER_DETAILS${order.orderId}", false)) {
                SoundPlayer.play(AnalyticsEvent.CONFIRM_ORDER)
                AppUtils.log("BaseService", "show order details")
                val intent = Intent(this, DetailsOrderActivity::class.java)
                        .putExtra("EXTRA_ORDER", order)
                        .putExtra("EXTRA_SHOW_URGENT_ORDER_DIALOG_IF_NEED",
                                FeatureGate.isFeatureEnabled(AppFeature.NOTICE_URGENTLY_ORDER)
                        )
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // An unknown or missing APP_TYPE falls back to AppType.UNKNOWN, which then matches
                // neither the dialog note type nor the gruz and tow vehicle types.
                if (AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")) == AppType.WITH_DIALOG_NOTE) {
                    intent.putExtra("EXTRA_SHOW_NOTE_IN_DIALOG", true)
                }
                startActivity(intent)
                if (listOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
                            .contains(AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).vehicleType)) {
                    startActivity(
                        Intent(this, DialogWrapper::class.java)
                                .putExtra("EXTRA_TYPE", "TYPE_OFFER_BUILD_ROUTE_TO_FIRST_POINT")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
        }
        AlertPlayer.announcePriteNiaBeforeLanding(order)
    }
    /** The driver's last two positions; the fast timer compares them to decide when to send. */
    var curPoint: LatLngPoint? = null
    var prevPoint: LatLngPoint? = null

    /** The running location send, so that only one goes out at a time. */
    var ilsJobA: Job? = null

    /** Asks the driver about battery optimization, which stops the service in the background. */
    val pultPermissionsHelper: PermissionHelper by lazy {
        // Resolved on first use; if the provider is not a PermissionHelper, the cast throws
        // ClassCastException.
        AppComponentHolder.appComponent.linkProvider.get() as PermissionHelper
    }

    /** Sends the driver's last position and speed to the server. */
    suspend fun sendLocation() {
        // Without a last known fix nothing is sent.
        val location = LocationTracker.lastLocation ?: return
        val type = RequestType.SEND_COORDINATES
        val query = ApiResult.toRequest(userSession, type)
        query.putString("X", GeoTextUtils.formatCoordinate(location.latitude))
        query.putString("Y", GeoTextUtils.formatCoordinate(location.longitude))
        // A NaN speed is sent as 0.
        QueryBuilder.putFloat(query, "spd", if (location.speed.isNaN()) 0f else location.speed)
        AppUtils.log("BaseService", "send_loc")
        val result = userSession.sendRequest(type, query)
        // The answer is the driver's state that the config poll reports (status, counts, hashes).
        val answer = result as Any as? PultApiResponse
        // The answer is applied only when the request succeeded, it is a PultApiResponse and it
        // carries JSON. If the safe cast fails, answer is null and the answer is skipped.
        if (result.isOk && answer?.json != null) {
            orderNotifier.workSettingsSaver.applySettingsResponse(userSession.mapper.apiResponseParser2.parseConfig(false, answer.transId, answer.json))
        }
    }

    /** Opens the battery optimization question over whatever is on screen. */
    fun requestIgnoreBatteryOptimizations() {
        // Stamped before the dialog opens.
        lastHistoryTime = System.currentTimeMillis()
        startActivity(
            Intent(this, DialogWrapper::class.java)
                .putExtra("EXTRA_TYPE", "TYPE_TURN_OFF_BATTERY_OPTIMIZATION")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** The main-thread end of each slow tick: the ILS orders are checked, with their own throttles. */
    fun backgroundTick() {
        checkIlsOrders()
    }

    /** The quanetro's state changed: the notification shows it. */
    fun onQuanetroStateChanged(event: Any?) {
        // The event value is not read; only the time is stored and the notification is rebuilt
        // under the same id.
        lastQuanetroTime = System.currentTimeMillis()
        startForegroundNotification()
    }
}
