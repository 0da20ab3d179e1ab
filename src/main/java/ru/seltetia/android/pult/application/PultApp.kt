/*
 * Boots the application process. attachBaseContext wraps the base context with the stored language
 * and installs the secondary dex files. onCreate runs only in the main process: it builds or
 * reuses the DI component, pulls helper instances from its providers into lateinit fields and
 * publishes them into static holders. After settings load, it configures the logger, crash
 * handler, disk cache, analytics and server storage, then starts collectors for lifecycle state,
 * push tokens, push messages, server responses and location in their owning scopes. The lateinit
 * fields are assigned only in the main process, so reading one in any other process throws.
 */
package ru.seltetia.android.pult.application

import android.support.v4.media.session.e
import app.util.AppUtils
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Process
import android.util.Log
import app.background.AppUpdateChecker
import app.background.SwitchFunctionReference
import bootstrap.AppInitializer
import bootstrap.HelperRegistry
import app.build.BuildVariantConfig
import app.cache2.DetailsCache
import app.callback.CallbackDispatcher
import app.chat.OrderTimerHelper
import com.google.firebase.analytics.FirebaseAnalytics
import app.dispatch.AndroidCompatUtils
import app.component.ComponentFactory
import app.coroutine.DispatchedSuspendLambda
import app.coroutine.PultSettings
import app.delegate.DelegateRegistry
import app.di3.DeviceUtils
import app.di.AppComponentHolder
import app.di.DriverComponent
import di.ServerManagerArgumentsProvider
import diskcache.CacheLock as DiskCache
import app.distances.OrderDistancesHelper
import app.common2.DocumentFolder
import events.ResponseEvent
import app.firebase.FirebaseModule
import flow.FlowLauncher
import font.FontUtils
import app.driver.track.FraudDetector
import app.geozone.GeozoneHelper
import handlers.ResponseHandlers
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import app.lifecycle.AppLifecycleObserver
import app.locale.LocaleUtils
import app.logcache.LogWriter
import app.logging.CrashHandler
import app.logging.DeviceFileLogger
import app.logging.Logger2
import app.maps.util.AppHelpers
import app.coroutines5.MessagingProcessor
import app.di2.QrPayUtils
import app.sync.SyncManager
import multidex.DexInstaller
import app.network.NetworkStateManager
import app.coroutines.CoroutineCollector as FlowOperator
import app.orders.ExecutingOrdersHelper
import app.orders2.OrdersPoolLoader
import app.push.FcmTokenFetcher
import app.driverrating.DriverRatingManager
import app.settings4.RegistrationSettings
import app.settings4.RemoteEmploymentSettings
import registry.ComponentRegistry
import app.coroutine2.RemoteConfigSync
import responses.DefaultResponseHandler
import routes.DistanceRegistry
import ru.seltetia.android.pult.di.AdminScreenDependencies
import app.coroutines.CoroutineLauncher
import coroutines.ScopeFactory
import server.ServerManager
import app.settings.AppSettings
import app.shift.ShiftHelper
import app.startup2.StartupCoroutine
import app.prefs.ServerPrefs
import tgf.core.featuretoggle.presentation.di.FeatureToggleScreenDependencies
import tgf.platform.messaging.google.MessagingService
import toggles.AppCallbacks
import feature.toggle.FeatureToggleHolder
import feature.toggle.FeatureToggleStore
import upload.DriverImageRepository
import app.util4.DeviceId
import app.viewcompat.ViewUtilsCompat
import app.logcache.LogWriter as FileDeleter
import utils.MiscUtils
import watcher.WatcherAction
import app.common.WorkEventCoordinator
import widget.OrderMessageView
import app.order.OrderStatusHelper
import zones.GeozoneHolder
import java.io.File

open class PultApp : Application(), AppCallbacks, FeatureToggleHolder {

    companion object {
        /**
         * Assigned first in attachBaseContext, then replaced by the application itself in onCreate
         * and onConfigurationChanged, each time wrapped by LocaleUtils.applyLanguage; reading it
         * before attachBaseContext throws because it is lateinit.
         */
        lateinit var context: Context

        /** The application context under the name some callers use. */
        val appContext: Context
            get() = context

        /** The settings holder registered at start, or null before settings begin loading. */
        val settings: PultSettings?
            get() = DeviceUtils.pultSettings
    }

    /**
     * Owns the lifecycle and messaging collectors and the startup coroutine launched in onCreate;
     * it is created with the instance, before attachBaseContext runs.
     */
    @JvmField
    val appScope = ScopeFactory.createScope()

    // Installs the secondary dex files unless the VM supports multidex natively
    fun installMultiDex(context: Context) {
        // This is where the base context is attached, so attachBaseContext must call this method
        // even when the VM supports multidex; getApplicationInfo below needs the attached context.
        super.attachBaseContext(context)
        Log.i("MultiDex", "Installing application")
        // Returning here skips installation entirely, so the "install done" log is written only
        // after a real installation.
        if (DexInstaller.isVmMultidexCapable) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
            return
        }
        try {
            val applicationInfo: ApplicationInfo? = try {
                // A RuntimeException is treated as a test context: null short-circuits the install
                // instead of failing startup.
                getApplicationInfo()
            } catch (e: RuntimeException) {
                Log.w(
                    "MultiDex",
                    "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                    e
                )
                null
            }
            if (applicationInfo == null) {
                Log.i(
                    "MultiDex",
                    "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                )
                return
            }
            // sourceDir is the installed APK path and dataDir is the app's private data directory;
            // the installer receives both together with this application.
            DexInstaller.doInstallation(this, File(applicationInfo.sourceDir), File(applicationInfo.dataDir))
        } catch (e: Exception) {
            Log.e("MultiDex", "MultiDex installation failure", e)
            // Any installation failure is rethrown with the original message, so process start
            // aborts rather than continuing without the secondary classes.
            throw RuntimeException("MultiDex installation failed (" + e.message + ").")
        }
        Log.i("MultiDex", "install done")
    }

    public final override fun attachBaseContext(base: Context) {
        // The raw base is stored first, so context is initialized before LocaleUtils.applyLanguage
        // runs; the localized wrapper then replaces it and is the context passed on to be
        // attached.
        context = base

        context = LocaleUtils.applyLanguage(base)

        installMultiDex(context)
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a configuration change the application itself is wrapped again, so the companion
        // context reflects the new configuration with the language applied by LocaleUtils.
        context = this

        context = LocaleUtils.applyLanguage(this)
    }

    final override fun onCreate() {
        super.onCreate()

        // resolve the name of the current process
        val processName: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the name is available directly; older versions search the running
            // processes for this pid.
            Application.getProcessName()
        } else {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            var name: String? = null
            if (am != null) {
                val runningApps = am.runningAppProcesses
                if (!runningApps.isNullOrEmpty()) {
                    // If the service, the list or a matching pid is missing, name stays null, and
                    // the main-process check below then returns early.
                    for (rpi in am.runningAppProcesses) {
                        if (rpi.pid == Process.myPid()) {
                            name = rpi.processName
                            break
                        }
                    }
                }
            }
            name
        }

        // main process only
        if (packageName != processName) {
            // Any process whose name differs from the package name stops here, after only the base
            // Application setup, so none of the lateinit fields are assigned there.
            return
        }

        // Runs before the companion context is switched to this instance.
        AppInitializer.init(this)

        context = this
        val analytics = FirebaseAnalytics.getInstance(this)
        AppUtils.analytics = analytics
        // The analytics user id is the stored DRIVER_ID, or an empty string when none is saved.
        analytics?.setUserId(AppSettings.getString("DRIVER_ID", "") ?: "")

        // build the DI component once
        var component = AppComponentHolder.getOrNull()
        // An existing component in AppComponentHolder is reused; otherwise a new DriverComponent
        // is built from its modules and this application and stored there, so the rest of the
        // process shares one graph.
        if (component == null) {
            component = DriverComponent(
                AppHelpers(0),
                ComponentFactory(16),
                FirebaseModule(10),
                ComponentFactory(23),
                ViewUtilsCompat(3),
                this,
                applicationContext
            )
            AppComponentHolder.appComponent = component
        }

        // The array alternates interface class and implementation, giving 2 pairs that bind both
        // the feature-toggle and admin screen dependencies to the same component.
        ComponentRegistry.register(
            2,
            arrayOf(
                FeatureToggleScreenDependencies::class.java, component,
                AdminScreenDependencies::class.java, component
            ),
            null
        )

        // Each helper is fetched once and cast to its concrete type; a provider that returns
        // another type throws ClassCastException here and stops startup.
        sessionHelper = component!!.dispatchProvider.get() as AppUpdateChecker
        appLifecycleObservable = component!!.currencyProvider.get() as AppLifecycleObserver
        messagingRepository = component!!.priceProvider.get() as FcmTokenFetcher
        messagingProcessor = component!!.createLocationService()
        ratingHelper = component!!.geoProvider.get() as DriverRatingManager
        shiftHelper = component!!.estimateProvider.get() as ShiftHelper
        geozoneHelper = component!!.payProvider.get() as GeozoneHelper
        gruzOrderTimerHelper = component!!.resolverProvider.get() as OrderTimerHelper
        workStatusHelper = component!!.workStatusProvider.get()
        executingOrdersHelper = component!!.pricingProvider.get() as ExecutingOrdersHelper
        poolILSOrdersLoader = component!!.balanceProvider.get() as OrdersPoolLoader
        orderDistancesHelper = component!!.notifierProvider.get() as OrderDistancesHelper
        // Built directly rather than taken from a provider, from remote-employment and
        // registration settings that both use the component's context.
        migrationHelper = QrPayUtils(
            RemoteEmploymentSettings(component!!.context),
            RegistrationSettings(component!!.context)
        )
        newMotivationHelper = component!!.telemetryProvider.get() as SyncManager
        mainResponseWatcher = component!!.gatewayClientProvider.get() as WorkEventCoordinator

        filesRepository = component!!.createSessionManager()
        // The result is discarded, so this line matters only for what get() does when it is
        // called.
        component!!.locationProvider.get()

        fraudController = component!!.weatherProvider.get() as FraudDetector
        bbService = component!!.userProvider.get() as NetworkStateManager
        loggableUncaughtExceptionHandler = component!!.appVersionProvider.get() as CrashHandler
        vcRepository = component!!.toggleStoreProvider.get()
        pultSettings = component!!.cryptoProvider.get() as PultSettings
        pultFirebaseRemoteConfig = component!!.deviceProvider.get() as RemoteConfigSync

        // Init logger:
        val applicationContext = applicationContext
        val repository = filesRepository
        val logsDir = File(applicationContext.cacheDir, "lgs")
        // Assigned after filesRepository is set, because the logger receives it; logs go to the
        // cache subfolder lgs and are tagged with the device udid.
        Logger2.fileLogger = DeviceFileLogger(
            logsDir,
            DeviceId.udid,
            repository
        )

        // clear the logs documents folder
        try {
            // The logs document folder is wiped on every start; any error is swallowed so startup
            // continues.
            val tempDocumentsDir: File = File(DocumentFolder.LOGS.path(applicationContext))
            if (tempDocumentsDir.exists()) {
                FileDeleter.deleteRecursively(tempDocumentsDir)
            }
        } catch (ignored: Throwable) {
        }

        // Initialization dependencies
        // these static reads only trigger class initialization
        DelegateRegistry.delegates
        OrderMessageView.mode
        AndroidCompatUtils.enableCompat()

        // A logger set before onCreate is kept; Logger2 is only the fallback.
        if (MiscUtils.logger == null) {
            MiscUtils.logger = Logger2
        }

        // server manager setup
        ServerManager.argumentsProvider = ServerManagerArgumentsProvider
        // An existing storage is kept; otherwise server preferences are backed by this
        // application, and the next line logs the group resolved with that storage.
        if (ServerManager.storage == null) {
            ServerManager.storage = ServerPrefs(this)
        }
        ServerManager.log("init group=" + ServerManager.currentGroup())

        // init cache
        if (DetailsCache.diskCache == null) {
            // Opened once in .mchd with a limit of 20971520 bytes (20 × 1024 × 1024); if opening
            // throws, the error is logged and diskCache stays null.
            val cache = try {
                val cacheDirectory = File(cacheDir.path + File.separator + ".mchd")
                if (!cacheDirectory.exists()) {
                    cacheDirectory.mkdirs()
                }
                // 20 MB
                DiskCache.open(cacheDirectory, 20971520L)
            } catch (e: Throwable) {
                DetailsCache.logCache("init $e")
                null
            }
            DetailsCache.diskCache = cache
        }

        val handlers = ResponseHandlers.responseHandlers
        // Locking the shared list keeps this add consistent with any other code that synchronizes
        // on the same list.
        synchronized(handlers) {
            handlers.add(DefaultResponseHandler)
        }

        //загрузка настроек
        pultSettings.ensureLoaded()

        // Published after ensureLoaded returns, so PultApp.settings reports this instance only
        // once loading has been requested.
        DeviceUtils.pultSettings = pultSettings

        // only checked for initialization
        ratingHelper
        android.support.v4.media.session.b_2.e = shiftHelper
        // An already installed geozone helper wins; this instance is used only when the holder is
        // empty.
        if (GeozoneHolder.geozoneHelper == null) {
            GeozoneHolder.geozoneHelper = geozoneHelper
        }

        FontUtils.orderTimerHelper = gruzOrderTimerHelper

        HelperRegistry.workStatusHelper = workStatusHelper

        MiscUtils.executingOrdersHelper = executingOrdersHelper

        // only checked for initialization
        poolILSOrdersLoader

        DistanceRegistry.orderDistancesHelper = orderDistancesHelper

        HelperRegistry.newMotivationHelper = newMotivationHelper

        //uncaught exception catcher
        val exceptionHandler = loggableUncaughtExceptionHandler
        // The handling flag makes installation happen once. The order matters: the current default
        // is saved into defaultHandler before the replacement, because after
        // setDefaultUncaughtExceptionHandler the getter would return the crash handler itself.
        if (!exceptionHandler.handling) {
            exceptionHandler.handling = true
            exceptionHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler)
        }

        val prev_ver = AppSettings.getInt("APP_PREV_VERSION_CODE", 0)
        // The stored code is compared with 409. On first launch it reads the default 0, which
        // differs, so 409 is saved and the file logger's directory is deleted; the next launch
        // reads 409 and skips this block.
        if (prev_ver != 409) {
            // setInt takes the value first and the key second.
            AppSettings.setInt(409, "APP_PREV_VERSION_CODE")

            // clear log cache directory on app version update
            Logger2.fileLogger?.logsDir?.let {
                try {
                    if (it.exists()) {
                        LogWriter.deleteRecursively(it)
                    }
                } catch (ignored: Throwable) {
                }
            }
        }

        // delete the cached map zoom tables once
        if (!AppSettings.getBoolean("_DEBUG_FIX_GOOGLE_MAP", false)) {
            // The flag is written only after delete returns; delete on a missing file returns
            // false without throwing, so the flag is still set. An exception before setBoolean
            // leaves the flag unset, and the attempt repeats on the next launch.
            try {
                val filePath = filesDir
                val file = File(filePath, "ZoomTables.data")
                file.delete()
                AppSettings.setBoolean("_DEBUG_FIX_GOOGLE_MAP", true)
            } catch (ignored: Exception) {
            }
        }

        // AppMetrica is activated only for variant ordinals 0, 3, 5 and 7, each with its own key,
        // followed by automatic activity tracking; any other ordinal starts no AppMetrica.
        when (BuildVariantConfig.variant.ordinal) {
            0 -> {
                // Creating an extended library configuration.
                val config = AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY_1").build()
                // Initializing the AppMetrica SDK.
                AppMetrica.activate(applicationContext, config)
                AppMetrica.enableActivityAutoTracking(this)
            }
            3 -> {
                // Creating an extended library configuration.
                val config = AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY_2").build()
                // Initializing the AppMetrica SDK.
                AppMetrica.activate(applicationContext, config)
                AppMetrica.enableActivityAutoTracking(this)
            }
            5 -> {
                // Creating an extended library configuration.
                val config = AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY_3").build()
                // Initializing the AppMetrica SDK.
                AppMetrica.activate(applicationContext, config)
                AppMetrica.enableActivityAutoTracking(this)
            }
            7 -> {
                // Creating an extended library configuration.
                val config = AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY_4").build()
                // Initializing the AppMetrica SDK.
                AppMetrica.activate(applicationContext, config)
                AppMetrica.enableActivityAutoTracking(this)
            }
        }

        // event system
        registerActivityLifecycleCallbacks(appLifecycleObservable)

        // The observer registered above emits on stateFlow; each state is routed through a
        // CallbackDispatcher bound to this class's onAppLifecycleStateChanged with the given JVM
        // signature and collected in appScope.
        FlowLauncher.launchIn(
            FlowOperator(
                appLifecycleObservable.stateFlow,
                CallbackDispatcher(
                    2, this, PultApp::class.java, "onAppLifecycleStateChanged",
                    "onAppLifecycleStateChanged(Ltgf/core/common/lifecycle/AppLifecycleState;)V", 4, 19
                ),
                5
            ),
            appScope
        )
        // The service value is read and discarded before the MessagingService flows are
        // subscribed.
        messagingRepository.service
        // New tokens go to messagingProcessor.onNewToken and, in the next collector, incoming
        // messages go to onMessageReceived; both are collected in appScope.
        FlowLauncher.launchIn(
            FlowOperator(
                MessagingService.tokenFlow,
                CallbackDispatcher(
                    2, messagingProcessor, MessagingProcessor::class.java, "onNewToken",
                    "onNewToken(Ljava/lang/String;)V", 4, 20
                ),
                5
            ),
            appScope
        )
        messagingRepository.service
        FlowLauncher.launchIn(
            FlowOperator(
                MessagingService.messageFlow,
                CallbackDispatcher(
                    2, messagingProcessor, MessagingProcessor::class.java, "onMessageReceived",
                    "onMessageReceived(Ltgf/platform/messaging/base/BasePushMessage;)V", 4, 21
                ),
                5
            ),
            appScope
        )

        // The startup coroutine receives this application and runs in appScope.
        CoroutineLauncher.launch(appScope, null, null, StartupCoroutine(this, null, 1), 3)

        val migration = migrationHelper
        // Migration runs in migrationHelper's own scope, not appScope, so it is not tied to the
        // application scope.
        CoroutineLauncher.launch(migration.scope, null, null, DispatchedSuspendLambda(migration.pair, null, 3), 3)

        // response watcher: typed events and all responses
        val watcher = mainResponseWatcher
        val bus = watcher.bus
        val watcherScope = watcher.scope
        // Two collectors share bus.responses. The first keeps only ResponseEvent instances and
        // hands them to a WatcherAction built with 0; the second hands every response to one built
        // with 1. Both run in the watcher's scope.
        FlowLauncher.launchIn(
            FlowOperator(
                FlowOperator(bus.responses, ResponseEvent::class, 4),
                WatcherAction(watcher, null, 0),
                5
            ),
            watcherScope
        )
        FlowLauncher.launchIn(
            FlowOperator(bus.responses, WatcherAction(watcher, null, 1), 5),
            watcherScope
        )

        // fraud controller subscribes to location updates once
        val gateway = fraudController
        val fraudScope = gateway.scope
        val locationTracker = gateway.gpsLocationProvider
        // The started flag is set before launching, so the location and mock-location
        // subscriptions are launched at most once per FraudDetector instance.
        if (!gateway.started) {
            gateway.started = true
            FlowLauncher.launchIn(
                FlowOperator(
                    locationTracker.locations,
                    SwitchFunctionReference(
                        2, gateway, FraudDetector::class.java, "onLocationChanged",
                        "onLocationChanged(Landroid/location/Location;)V", 4, 3
                    ),
                    5
                ),
                fraudScope
            )
            FlowLauncher.launchIn(
                FlowOperator(
                    locationTracker.mockLocationStates,
                    SwitchFunctionReference(
                        2, gateway, FraudDetector::class.java, "onMockLocationStateChanged",
                        "onMockLocationStateChanged(Z)V", 4, 4
                    ),
                    5
                ),
                fraudScope
            )
        }

        // Remote config sync starts only after every collector above has been launched.
        pultFirebaseRemoteConfig.start()

        // Runs last, after the settings have been published through DeviceUtils.pultSettings.
        DeviceUtils.setup(this)
    }

    /**
     * Each field below is assigned in onCreate only after the main-process check passes; accessing
     * one before then throws UninitializedPropertyAccessException.
     */
    lateinit var sessionHelper: AppUpdateChecker
    lateinit var appLifecycleObservable: AppLifecycleObserver
    lateinit var messagingRepository: FcmTokenFetcher
    lateinit var messagingProcessor: MessagingProcessor
    lateinit var ratingHelper: DriverRatingManager
    lateinit var shiftHelper: ShiftHelper
    lateinit var geozoneHelper: GeozoneHelper
    lateinit var gruzOrderTimerHelper: OrderTimerHelper
    lateinit var workStatusHelper: OrderStatusHelper
    lateinit var executingOrdersHelper: ExecutingOrdersHelper
    lateinit var poolILSOrdersLoader: OrdersPoolLoader
    lateinit var orderDistancesHelper: OrderDistancesHelper
    lateinit var migrationHelper: QrPayUtils
    lateinit var newMotivationHelper: SyncManager
    lateinit var mainResponseWatcher: WorkEventCoordinator
    lateinit var filesRepository: DriverImageRepository
    lateinit var fraudController: FraudDetector
    lateinit var bbService: NetworkStateManager
    lateinit var loggableUncaughtExceptionHandler: CrashHandler
    lateinit var vcRepository: FeatureToggleStore

    /**
     * Delegates to vcRepository, so it is usable only after onCreate has assigned that field.
     */
    override val featureToggle: FeatureToggleStore get() = vcRepository


    /**
     * Taken from the component, loaded through ensureLoaded in onCreate and then shared through
     * DeviceUtils.
     */
    lateinit var pultSettings: PultSettings

    /**
     * Started at the very end of onCreate.
     */
    lateinit var pultFirebaseRemoteConfig: RemoteConfigSync

}
