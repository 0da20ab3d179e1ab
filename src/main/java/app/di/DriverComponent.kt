/*
 * Builds the driver app's object graph by hand, in Dagger's generated style. The init block
 * creates each provider in dependency order, wraps most of them in DoubleCheck so each yields one
 * instance per component, and hands earlier providers to later factories. The AppComponent create
 * methods and the typed getters then read those providers and cast either the product or the
 * provider to the type a screen or service expects. Many getters expose one provider under several
 * names, so those callers share one instance. ProfileBinding, ServiceStateHolder, VibrationHelper
 * and the dispatcher holder are built lazily on first access, from the stored context.
 */
package app.di

import android.content.Context
import api.response.ScopedEventSource
import app.background.ServiceFactory
import app.component.ComponentFactory
import app.coroutine.PultSettings
import app.coroutine.SettingsProviderFactory
import app.coroutine3.OrderSyncer
import app.coroutines5.MessagingProcessor
import app.coroutines5.ServiceStateHolder
import app.vibration.VibrationHelper
import app.driver2.ResponseParser
import app.firebase.FirebaseModule
import app.lifecycle.AppLifecycleObserver
import app.lifecycle.LifecycleHolder
import app.logging.Logger2
import app.map4.CommandProcessor
import app.maps.util.AppHelpers
import app.mainprofile.ScreenDependenciesProvider
import app.network2.NetworkClient2
import app.notification.NotificationProvider
import app.orders4.BalanceService
import app.orders4.CallRepository
import app.orders4.FuelCardsRepository
import app.payment.PaymentRepository
import app.places.DependencyProvider
import app.bankcard.BankCardHoldInteractor
import app.prefs.AvatarPrefs
import app.settings2.ServiceProvider
import app.settings4.OrderHoldSettings
import app.tcp2.TcpClient
import app.util4.ErrorMessageMapper
import app.util4.PriceFormatter
import app.viewcompat.ViewUtilsCompat
import crypto.NetworkCryptoManager
import app.background.AppUpdateChecker
import app.bankcard.LogoutManager
import app.driver.settings.RadiusSettingsController
import app.geozone.GeozoneHelper
import app.order.OrderStatusHelper
import app.order2.OrdersRepository
import app.orders.ExecutingOrdersHelper
import app.orders4.SettingsRepository
import app.orders4.WorkRepository
import feature.toggle.FeatureToggleStore
import dagger.internal.DoubleCheck
import javax.inject.Provider
import app.nav.ProfileBinding
import providers.BridgeClientFactory
import providers.CacheFactory
import providers.ClientFactory
import providers.ClientFactory2
import providers.DependencyFactory
import providers.TypedSupplier
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity
import app.deeplink.IronCashDeepLinkHandler
import ru.seltetia.android.pult.di.AppComponent
import upload.DriverImageRepository

/**
 * appHelpers reaches most factories. componentFactory goes only to alarmProvider and
 * componentFactory2 only to gatewayProvider, although both have the same type. firebase goes only
 * to logProvider, viewUtils only to cryptoProvider, and app only to appHolder.
 */
class DriverComponent(
    appHelpers: AppHelpers,
    componentFactory: ComponentFactory,
    firebase: FirebaseModule,
    componentFactory2: ComponentFactory,
    viewUtils: ViewUtilsCompat,
    app: PultApp,
    context: Context
) : AppComponent {

    /**
     * Points at this same component and holds no state of its own.
     */
    val selfRef: DriverComponent = this

    /**
     * A Provider<*> field loses its product type, and only the casts in the create methods and
     * getters below restore it. A field typed as a concrete factory, such as ServiceFactory,
     * AnalyticsEvent or Currency, holds that factory unwrapped, outside DoubleCheck.
     */
    val loggerProvider: Provider<*>
    val networkProvider: Provider<*>
    val configProvider: Provider<*>
    val settingsProvider: Provider<*>
    val mergedConfigProvider: ServiceFactory
    val driverRepoProvider: Provider<*>
    val timeProvider: Provider<*>
    val clockProvider: Provider<*>
    val dataSourceProvider: DateField
    val httpClientProvider: Provider<*>
    val httpHolder: ServiceFactory
    val retryPolicyProvider: AnalyticsEvent
    val backoffProvider: AnalyticsEvent
    val socketProvider: Provider<*>
    val jsonProvider: Provider<*>
    val eventsProvider: Provider<*>
    val tcpClientProvider: Provider<*>
    val sessionProvider: Provider<*>
    val cryptoProvider: Provider<*>
    val orderProvider: Provider<*>
    val tariffProvider: Provider<*>
    val routeProvider: Provider<*>
    val geoProvider: Provider<*>
    val pricingProvider: Provider<*>
    val locationProvider: Provider<*>
    val mapperProvider: Provider<*>
    val gatewayProvider: Provider<*>
    val dispatchProvider: Provider<*>
    val currencyProvider: Provider<*>
    val priceProvider: Provider<*>
    val stateProvider: Provider<*>
    val statusProvider: Provider<*>
    val zoneProvider: Provider<*>
    val stationProvider: Provider<*>
    val cityProvider: ServiceFactory
    val orderMapperProvider: AnalyticsEvent
    val estimateProvider: Provider<*>
    val payProvider: Provider<*>
    val resolverProvider: Provider<*>
    val analyticsProvider: Provider<*>
    val driverStateProvider: Provider<*>
    val notifierProvider: Provider<*>
    val balanceProvider: Provider<*>
    val telemetryProvider: Provider<*>
    val authProvider: Provider<*>
    val clockSourceProvider: Provider<*>
    val sessionStoreProvider: Provider<*>
    val pushProvider: ServiceProvider
    val profileProvider: Provider<*>
    val uiProvider: Provider<*>
    val accountProvider: Provider<*>
    val bundleProvider: AnalyticsEvent
    val bundleHolder: Currency
    val dispatchServiceProvider: Provider<*>
    val chatProvider: Provider<*>
    val mapProvider: Provider<*>
    val taxiProvider: Provider<*>
    val surgeProvider: Provider<*>
    val zoneHolder: Provider<*>
    val dataHolder: SettingsProviderFactory
    val dialogProvider: AnalyticsEvent
    val vibroProvider: Provider<*>
    val gatewayClientProvider: Provider<*>
    val cacheProvider: ImageHolder
    val sharedPrefsProvider: Provider<*>
    val weatherProvider: Provider<*>
    val userProvider: Provider<*>
    val appVersionProvider: Provider<*>
    val deviceProvider: Provider<*>
    val alarmProvider: Provider<*>
    val tripProvider: Provider<*>
    val rideProvider: Provider<*>
    val linkProvider: Provider<*>
    val helperProvider: Provider<*>
    val logProvider: AnalyticsEvent
    val audioProvider: DeliverySpec
    val deepLinkHandlerProvider: Provider<*>
    val soundProvider: Provider<*>
    val parserProvider: DependencyProvider
    val parserHolder: Currency
    val appHolder: ImageHolder
    val serviceProvider: SettingsProviderFactory
    val oauthProvider: AnalyticsEvent
    val requestProvider: ChoiceField
    val trafficProvider: AnalyticsEvent
    val mailProvider: ActivityFotoapparatBinding
    val pollingProvider: Provider<*>
    val screenProvider: ScreenDependenciesProvider
    val networkStateProvider: AnalyticsEvent
    val pollProvider: ServiceProvider
    val tokenProvider: Provider<*>
    val vehicleProvider: Provider<*>
    val buttonProvider: Provider<*>
    val screenHolder: Provider<*>
    val photoProvider: Provider<*>
    val sizeProvider: Provider<*>
    /**
     * This is the only field typed with its product. The cast that gives it this type at
     * assignment is unchecked.
     */
    val listProvider: Provider<app.workstatus.WorkStatusPresenter>
    val voiceProvider: Provider<*>
    val mailHolder: Provider<*>
    val debugProvider: Provider<*>
    val searchProvider: Provider<*>
    val sortProvider: Provider<*>
    val orderListProvider: Provider<*>
    val flagProvider: Provider<*>
    val cardProvider: Provider<*>
    val mapKitProvider: Provider<*>
    val alertProvider: Provider<*>

    /**
     * The constructor context. The create methods pass it to MessagingProcessor, OrderHoldSettings
     * and ErrorMessageMapper, and the lazy ProfileBinding and VibrationHelper are built from it.
     */
    val context: Context

    /**
     * Each val is assigned exactly once in this block, and Kotlin rejects reading a val before it
     * is assigned. Every provider must therefore be created below all the providers it is given,
     * and moving a block above one of its inputs stops the class compiling. DoubleCheck calls the
     * wrapped factory's get() on the first get() only and returns the cached result after that.
     */
    init {
        this.context = context

        // Takes nothing but the context. It comes first because dozens of later factories are
        // given it, and it stays unwrapped.
        cacheProvider = ImageHolder(context, 2)

        // Each AddressField constant used here is passed straight to DoubleCheck.provider, so each
        // must itself be a Provider. Wrapping it makes its product one instance per component, and
        // createTcpService reads this one as Logger2.
        loggerProvider = DoubleCheck.provider(AddressField.LOGGER)
        // networkProvider and jsonProvider both come from TypedSupplier on appHelpers and differ
        // only in the trailing 0 or 1. networkProvider also feeds configProvider and both
        // CacheFactory instances.
        networkProvider = DoubleCheck.provider(TypedSupplier(appHelpers, 0))
        // Needs the logger and network providers, so it follows them. Its product feeds
        // mergedConfigProvider, helperProvider and cardProvider.
        configProvider = DoubleCheck.provider(DependencyProvider(appHelpers, loggerProvider, networkProvider))
        // createTcpService and createSessionManager read this product as DriverInfo. Nearly every
        // network-facing factory below is given it.
        settingsProvider = DoubleCheck.provider(AddressField.REPOSITORY_ARGUMENTS)
        // Stored without the DoubleCheck wrapping used by most neighbours and passed as-is to
        // driverRepoProvider and screenHolder.
        mergedConfigProvider = ServiceFactory(configProvider, settingsProvider, 7)

        // Kept local because only driverRepoProvider receives it.
        val eventProvider = DoubleCheck.provider(AnalyticsEvent(appHelpers, cacheProvider, 22))

        // createTcpService casts this product to NetworkCryptoManager. dataSourceProvider,
        // httpClientProvider, tcpClientProvider, sessionProvider, stateProvider and every
        // ClientFactory are built on it, so it must stay above them.
        driverRepoProvider = DoubleCheck.provider(
            SettingsProviderFactory(
                appHelpers,
                mergedConfigProvider,
                eventProvider,
                loggerProvider,
                8
            )
        )

        // The time source for clockProvider, the five unwrapped time factories, tariffProvider and
        // several SettingsProviderFactory lookups.
        timeProvider = DoubleCheck.provider(AddressField.TIME)
        clockProvider = DoubleCheck.provider(ServiceFactory(appHelpers, timeProvider, loggerProvider, 16))

        // Left unwrapped, so whether repeated get() calls reuse a result is up to DateField
        // itself. Only tcpClientProvider takes it.
        dataSourceProvider = DateField(
            driverRepoProvider,
            clockProvider,
            loggerProvider,
            timeProvider,
            2
        )

        // The main HTTP client, cast to NetworkClient2 in createTcpService and
        // createSessionManager and built over driverRepoProvider. registryCache below is the same
        // CacheFactory with screenHolder in that place and the integer 1 instead of 0.
        httpClientProvider = DoubleCheck.provider(
            CacheFactory(appHelpers, driverRepoProvider, loggerProvider, networkProvider, 0)
        )
        // Only tcpClientProvider takes it. The same two inputs with a different integer make
        // httpServiceFactory, which goes to resolverProvider.
        httpHolder = ServiceFactory(httpClientProvider, settingsProvider, 6)

        // The five time-based objects go together into socketProvider. retryPolicyProvider and
        // backoffProvider are kept as fields because sessionProvider and stateProvider are given
        // them too.
        val timeClockService = ServiceFactory(timeProvider, clockProvider, 17)
        val timeEvent = AnalyticsEvent(timeProvider, 27)
        val timeEvent2 = AnalyticsEvent(timeProvider, 26)
        retryPolicyProvider = AnalyticsEvent(timeProvider, 28)
        backoffProvider = AnalyticsEvent(timeProvider, 25)

        // createTcpService reads this product as ResponseParser, and websocketHandler exposes the
        // provider unchanged.
        socketProvider = DoubleCheck.provider(
            DependencyFactory(
                appHelpers,
                timeProvider,
                clockProvider,
                timeClockService,
                timeEvent,
                timeEvent2,
                retryPolicyProvider,
                backoffProvider
            )
        )

        jsonProvider = DoubleCheck.provider(TypedSupplier(appHelpers, 1))
        // Read as ScopedEventSource through eventBus and in createTcpService.
        eventsProvider = DoubleCheck.provider(NotificationProvider(appHelpers, 2))

        // Its product is the TcpClient that createTcpService and websocketService use.
        // AuthDriverState also builds sessionProvider, driverStateProvider,
        // dispatchServiceProvider and tripProvider from other argument lists, so what comes out
        // depends on the arguments and the trailing integer.
        tcpClientProvider = DoubleCheck.provider(
            AuthDriverState(
                appHelpers,
                driverRepoProvider,
                dataSourceProvider,
                httpHolder,
                socketProvider,
                jsonProvider,
                loggerProvider,
                timeProvider,
                eventsProvider,
                3
            )
        )

        // Takes tcpClientProvider, so it must follow it. Exposed as SettingsRepository through
        // settingsRepositoryProvider and sessionManager, and it feeds cryptoProvider.
        sessionProvider = DoubleCheck.provider(
            AuthDriverState(
                appHelpers,
                tcpClientProvider,
                httpClientProvider,
                eventsProvider,
                driverRepoProvider,
                socketProvider,
                retryPolicyProvider,
                settingsProvider,
                loggerProvider,
                2
            )
        )

        // Its product is the PultSettings read by pultSettingsProvider, modifierManager, inject
        // and createLocationService. It depends on sessionProvider, and most later factories take
        // it, so it sits between the two groups.
        cryptoProvider = DoubleCheck.provider(
            SettingsProviderFactory(viewUtils, cacheProvider, sessionProvider, loggerProvider, 0)
        )

        // Feeds notifierProvider and taxiProvider.
        orderProvider = DoubleCheck.provider(
            ServiceFactory(appHelpers, httpClientProvider, settingsProvider, 15)
        )

        // Read as OrdersRepository through ordersRepositoryProvider and exchangeRate. Paired with
        // geoProvider in pricingProvider and in the three order loaders.
        tariffProvider = DoubleCheck.provider(
            SettingsProviderFactory(
                appHelpers,
                httpClientProvider,
                timeProvider,
                settingsProvider,
                11
            )
        )

        // ClientFactory2 with 0. uiProvider uses the same inputs with 1, and each has its own
        // DoubleCheck. geoProvider, trafficProvider, networkStateProvider and pollProvider are
        // built on this one.
        routeProvider = DoubleCheck.provider(
            ClientFactory2(
                appHelpers,
                tcpClientProvider,
                httpClientProvider,
                eventsProvider,
                driverRepoProvider,
                socketProvider,
                settingsProvider,
                loggerProvider,
                0
            )
        )

        // Read as DriverRatingManager through orderCache.
        geoProvider = DoubleCheck.provider(AnalyticsEvent(routeProvider, 9))
        // Exposed as ExecutingOrdersHelper under four names: orderQueueRepositoryProvider,
        // executingOrdersProvider, executingOrdersHelperProvider and executingOrdersROManager. All
        // four return this one DoubleCheck, so every caller shares one helper.
        pricingProvider = DoubleCheck.provider(ServiceFactory(tariffProvider, geoProvider, 1))

        // createLocationService reads this product as CallRepository. Every ClientFactory in this
        // block takes the same eight inputs in the same order and differs only in the integer.
        // Each is wrapped separately, so each has its own instance even though the inputs are
        // shared.
        locationProvider = DoubleCheck.provider(
            ClientFactory(
                appHelpers,
                tcpClientProvider,
                httpClientProvider,
                eventsProvider,
                driverRepoProvider,
                socketProvider,
                settingsProvider,
                loggerProvider,
                8
            )
        )

        // Read as LocationTracker through locationTrackerProvider, gpsLocationProviderProvider and
        // gpsLocation.
        mapperProvider = DoubleCheck.provider(SettingsProviderFactory(cacheProvider, loggerProvider, cryptoProvider, 4))

        // Read as FeatureToggleStore through toggleStoreProvider.
        gatewayProvider = DoubleCheck.provider(
            ServiceFactory(componentFactory2, cacheProvider, cryptoProvider, 8)
        )
        DoubleCheck.provider(Currency(componentFactory2, gatewayProvider, 4))

        val scopedProvider = DoubleCheck.provider(ServiceFactory(cacheProvider, loggerProvider, 4))
        // Read as AppUpdateChecker through updateManagerProvider. scopedProvider above is local
        // because this is its only user.
        dispatchProvider = DoubleCheck.provider(ServiceFactory(scopedProvider, loggerProvider, 0))

        // Wraps the shared LifecycleHolder.instance provider. createLocationService reads the
        // product as AppLifecycleObserver.
        currencyProvider = DoubleCheck.provider(LifecycleHolder.instance)
        priceProvider = DoubleCheck.provider(AnalyticsEvent(cacheProvider, 5))

        // Read as BalanceService through balanceServiceProvider, newApiService and
        // createLocationService. It takes the eight ClientFactory inputs plus timeProvider and
        // backoffProvider, and authProvider is derived from it.
        stateProvider = DoubleCheck.provider(
            BridgeClientFactory(
                appHelpers,
                tcpClientProvider,
                httpClientProvider,
                eventsProvider,
                driverRepoProvider,
                socketProvider,
                settingsProvider,
                loggerProvider,
                timeProvider,
                backoffProvider
            )
        )

        val adaptedSupplier = ServiceFactory(locationProvider, cryptoProvider, 19)
        // Read as OrderSyncer in createLocationService and through orderSyncerProvider. It joins
        // the location and crypto pair in adaptedSupplier with pricingProvider.
        statusProvider = DoubleCheck.provider(Currency(adaptedSupplier, pricingProvider, 0))

        // ClientFactory with 7, read as ShiftRepository through shiftRepositoryProvider and
        // preferences.
        zoneProvider = DoubleCheck.provider(
            ClientFactory(
                appHelpers,
                tcpClientProvider,
                httpClientProvider,
                eventsProvider,
                driverRepoProvider,
                socketProvider,
                settingsProvider,
                loggerProvider,
                7
            )
        )

        // createRouteClient reads this product as PriceFormatter.
        stationProvider = DoubleCheck.provider(ServiceFactory(cacheProvider, cryptoProvider, 20))
        // Left unwrapped and given to more than a dozen factories below, so it must stay above
        // them.
        cityProvider = ServiceFactory(cacheProvider, stationProvider, 18)
        orderMapperProvider = AnalyticsEvent(cacheProvider, 17)

        // Read as ShiftHelper through shiftHelperProvider, and it is the first input of
        // listProvider.
        estimateProvider = DoubleCheck.provider(
            ChoiceField(
                zoneProvider,
                cityProvider,
                orderMapperProvider,
                cryptoProvider,
                loggerProvider
            )
        )

        val ordersRatingProvider = DoubleCheck.provider(
            ClientFactory(
                appHelpers,
                tcpClientProvider,
                httpClientProvider,
                eventsProvider,
                driverRepoProvider,
                socketProvider,
                settingsProvider,
                loggerProvider,
                2
            )
        )
        // Read as GeozoneHelper under geozoneRepositoryProvider, geozoneHelperProvider and
        // zoneHelperProvider. ordersRatingProvider above is local because this is its only user.
        payProvider = DoubleCheck.provider(ServiceFactory(ordersRatingProvider, cryptoProvider, 2))

        val httpServiceFactory = ServiceFactory(httpClientProvider, settingsProvider, 9)
        // Read as OrderTimerHelper through gruzTimerManager and gruzOrderTimerHelperProvider.
        resolverProvider = DoubleCheck.provider(
            DeliverySpec(httpServiceFactory, cityProvider, pricingProvider, cryptoProvider)
        )

        // ClientFactory with 9, read as WorkRepository through workRepositoryProvider.
        // telemetryProvider and pollingProvider are built on it.
        analyticsProvider = DoubleCheck.provider(
            ClientFactory(
                appHelpers,
                tcpClientProvider,
                httpClientProvider,
                eventsProvider,
                driverRepoProvider,
                socketProvider,
                settingsProvider,
                loggerProvider,
                9
            )
        )

        // Read as OrderStatusHelper under workStatusProvider, orderStatusHelperProvider,
        // orderStatusProvider and orderStatusHelper, which all share this instance.
        driverStateProvider = DoubleCheck.provider(
            AuthDriverState(
                cacheProvider,
                resolverProvider,
                pricingProvider,
                analyticsProvider,
                cityProvider,
                orderMapperProvider,
                mapperProvider,
                cryptoProvider,
                1
            )
        )

        // Read as OrderDistancesHelper through orderDistances.
        notifierProvider = DoubleCheck.provider(ServiceFactory(orderProvider, mapperProvider, 3))
        // balanceProvider, surgeProvider and zoneHolder all take tariffProvider, geoProvider and
        // notifierProvider. They yield OrdersPoolLoader (integer 2), PoolOpenOrdersLoader (integer
        // 3) and LorvoDexLoader (DateField, which also takes crypto). Because each has its own
        // DoubleCheck, these are three separate loaders over shared inputs.
        balanceProvider = DoubleCheck.provider(
            SettingsProviderFactory(tariffProvider, geoProvider, notifierProvider, 2)
        )
        // Read as SyncManager through newMotivationHelperProvider and syncManager.
        telemetryProvider = DoubleCheck.provider(AnalyticsEvent(analyticsProvider, 6))
        authProvider = DoubleCheck.provider(AnalyticsEvent(stateProvider, 3))
        // Read as RadiusSettingsController under radiusSettingsControllerProvider,
        // apSettingsHolderProvider, radiusSettingsProvider and timeWarnController.
        clockSourceProvider = DoubleCheck.provider(AddressField.CLOCK_SOURCE)

        // Read as LogoutManager; inject assigns its product to the activity's prefsStore.
        sessionStoreProvider = DoubleCheck.provider(
            ServiceProvider(cacheProvider, driverRepoProvider, authProvider, clockSourceProvider, cryptoProvider, 1)
        )

        // Left unwrapped; gatewayClientProvider is its only user.
        pushProvider = ServiceProvider(
            payProvider,
            pricingProvider,
            sessionStoreProvider,
            clockSourceProvider,
            cryptoProvider,
            0
        )

        val zoneStatusProvider = DoubleCheck.provider(
            SettingsProviderFactory(appHelpers, httpClientProvider, timeProvider, settingsProvider, 12)
        )

        // Read as PriteNiaHelper through priteNiaHistoryManager and priteNiaHelperProvider.
        // zoneStatusProvider above is local because this is its only user.
        profileProvider = DoubleCheck.provider(
            ServiceProvider(zoneStatusProvider, cityProvider, pricingProvider, mapperProvider, cryptoProvider, 3)
        )

        uiProvider = DoubleCheck.provider(
            ClientFactory2(
                appHelpers,
                tcpClientProvider,
                httpClientProvider,
                eventsProvider,
                driverRepoProvider,
                socketProvider,
                settingsProvider,
                loggerProvider,
                1
            )
        )

        // Read as PaymentRepository in createUploader and through paymentRepositoryProvider.
        // bundleHolder below combines it with bundleProvider.
        accountProvider = DoubleCheck.provider(ServiceFactory(appHelpers, httpClientProvider, settingsProvider, 14))
        bundleProvider = AnalyticsEvent(cacheProvider, 13)
        bundleHolder = Currency(accountProvider, bundleProvider, 2)

        // Read as QuanetroHelper through quanetroManager. Unlike the other AuthDriverState uses,
        // this call has no trailing integer.
        dispatchServiceProvider = DoubleCheck.provider(
            AuthDriverState(uiProvider, bundleHolder, profileProvider, cityProvider, pricingProvider, locationProvider, mapperProvider, cryptoProvider)
        )

        // Read as StatusNoticeController through conflictsInteractor. It needs profileProvider,
        // dispatchServiceProvider and resolverProvider, so it follows them.
        chatProvider = DoubleCheck.provider(
            ServiceProvider(cacheProvider, profileProvider, dispatchServiceProvider, resolverProvider, pricingProvider, 2)
        )

        mapProvider = DoubleCheck.provider(
            ClientFactory(
                appHelpers,
                tcpClientProvider,
                httpClientProvider,
                eventsProvider,
                driverRepoProvider,
                socketProvider,
                settingsProvider,
                loggerProvider,
                3
            )
        )

        // Read as driver.track.OrderTimerHelper through driverWork.
        taxiProvider = DoubleCheck.provider(
            ActivityFotoapparatBinding(
                cacheProvider,
                chatProvider,
                orderProvider,
                orderMapperProvider,
                profileProvider,
                driverStateProvider,
                pricingProvider,
                mapProvider,
                mapperProvider,
                cryptoProvider,
                0
            )
        )

        surgeProvider = DoubleCheck.provider(
            SettingsProviderFactory(tariffProvider, geoProvider, notifierProvider, 3)
        )

        zoneHolder = DoubleCheck.provider(DateField(tariffProvider, geoProvider, notifierProvider, cryptoProvider, 0))

        // Left unwrapped and joins the three order loaders. Only gatewayClientProvider takes it.
        dataHolder = SettingsProviderFactory(surgeProvider, balanceProvider, zoneHolder, 5)
        dialogProvider = AnalyticsEvent(cacheProvider, 14)
        // Read as ApWindowController through vibroErrorRecoverer.
        vibroProvider = DoubleCheck.provider(AnalyticsEvent(cacheProvider, 0))

        // Read as WorkEventCoordinator through motivationManager. It takes twenty providers, so it
        // must come after all of them.
        gatewayClientProvider = DoubleCheck.provider(
            BookOrderView(
                cacheProvider,
                eventsProvider,
                pushProvider,
                statusProvider,
                resolverProvider,
                pricingProvider,
                authProvider,
                balanceProvider,
                taxiProvider,
                dataHolder,
                tariffProvider,
                dialogProvider,
                analyticsProvider,
                telemetryProvider,
                driverStateProvider,
                profileProvider,
                sessionStoreProvider,
                vibroProvider,
                clockSourceProvider,
                cryptoProvider
            )
        )

        // createSessionManager reads this product as AvatarPrefs, and httpSettingsFactory also
        // takes it.
        sharedPrefsProvider = DoubleCheck.provider(AnalyticsEvent(appHelpers, cacheProvider, 23))
        weatherProvider = DoubleCheck.provider(
            ServiceProvider(cacheProvider, mapperProvider, locationProvider, cryptoProvider, loggerProvider, 4)
        )
        userProvider = DoubleCheck.provider(ServiceFactory(cacheProvider, loggerProvider, 5))
        appVersionProvider = DoubleCheck.provider(AnalyticsEvent(loggerProvider, 4))
        deviceProvider = DoubleCheck.provider(AnalyticsEvent(loggerProvider, 7))
        // Read as AppNotificationManager through appNotificationControllerProvider.
        alarmProvider = DoubleCheck.provider(NotificationProvider(componentFactory, 0))

        // Read as BankCardHoldManager through bankCardAutoHolds.
        tripProvider = DoubleCheck.provider(
            AuthDriverState(cacheProvider, dispatchServiceProvider, profileProvider, pricingProvider, bundleHolder, bundleProvider, loggerProvider, cryptoProvider, 0)
        )

        rideProvider = DoubleCheck.provider(AddressField.RIDE)

        val imageEvent = AnalyticsEvent(cacheProvider, 15)
        linkProvider = DoubleCheck.provider(ImageHolder(imageEvent, 0))

        helperProvider = DoubleCheck.provider(
            SettingsProviderFactory(appHelpers, configProvider, timeProvider, settingsProvider, 7)
        )

        logProvider = AnalyticsEvent(firebase, cacheProvider, 10)
        // Left unwrapped; inject hands this factory itself to the activity's viewModelProvider.
        audioProvider = DeliverySpec(stateProvider, alarmProvider, logProvider, cityProvider)

        // inject casts this product to IronCashDeepLinkHandler.
        deepLinkHandlerProvider = DoubleCheck.provider(AnalyticsEvent(cacheProvider, 2))

        val httpSettingsFactory = SettingsProviderFactory(httpClientProvider, settingsProvider, sharedPrefsProvider, 6)
        soundProvider = DoubleCheck.provider(Currency(cacheProvider, httpSettingsFactory, 1))

        val cacheEvent = AnalyticsEvent(cacheProvider, 12)
        parserProvider = DependencyProvider(httpClientProvider, settingsProvider, cacheEvent)
        parserHolder = Currency(parserProvider, mapperProvider, 5)

        appHolder = ImageHolder(app, 2)

        val stationProvider2 = DoubleCheck.provider(
            SettingsProviderFactory(appHelpers, httpClientProvider, timeProvider, settingsProvider, 14)
        )
        serviceProvider = SettingsProviderFactory(appHolder, stationProvider2, cryptoProvider, 15)

        oauthProvider = AnalyticsEvent(parserProvider, 24)

        val clientFactory2 = ClientFactory2(
            tcpClientProvider,
            httpClientProvider,
            eventsProvider,
            driverRepoProvider,
            socketProvider,
            settingsProvider,
            loggerProvider
        )
        requestProvider = ChoiceField(clientFactory2, mapperProvider, alarmProvider, logProvider, cityProvider)
        trafficProvider = AnalyticsEvent(routeProvider, 19)

        mailProvider = ActivityFotoapparatBinding(
            appHolder,
            helperProvider,
            parserProvider,
            mapProvider,
            mapperProvider,
            alarmProvider,
            logProvider,
            cityProvider,
            pricingProvider,
            orderMapperProvider,
            1
        )

        pollingProvider = DoubleCheck.provider(SettingsProviderFactory(cacheProvider, analyticsProvider, cityProvider, 1))

        val viewEvent = AnalyticsEvent(cacheProvider, 18)
        val cryptoCurrency = Currency(cryptoProvider, viewEvent, 3)

        screenProvider = ScreenDependenciesProvider(
            dispatchProvider,
            cryptoCurrency,
            stateProvider,
            cityProvider,
            pollingProvider,
            geoProvider,
            payProvider,
            pricingProvider,
            analyticsProvider,
            authProvider,
            cryptoProvider
        )

        networkStateProvider = AnalyticsEvent(routeProvider, 20)

        pollProvider = ServiceProvider(
            appHolder,
            routeProvider,
            cryptoProvider,
            alarmProvider,
            logProvider,
            5
        )

        tokenProvider = DoubleCheck.provider(AnalyticsEvent(loggerProvider, 1))
        // Read as order2.OrderRepository through orderRepositoryProvider.
        vehicleProvider = DoubleCheck.provider(ServiceFactory(appHelpers, httpClientProvider, settingsProvider, 12))

        val mapperEvent = AnalyticsEvent(cacheProvider, 16)
        // Read as PreferencesStore through dataHolderProvider, and screenHolder is built on it.
        buttonProvider = DoubleCheck.provider(ImageHolder(mapperEvent, 3))

        val cacheEvent2 = AnalyticsEvent(cacheProvider, 11)
        // Takes mergedConfigProvider, the same unwrapped factory driverRepoProvider takes, and
        // feeds registryCache.
        screenHolder = DoubleCheck.provider(
            DeliverySpec(appHelpers, mergedConfigProvider, buttonProvider, cacheEvent2, loggerProvider, 3)
        )

        // Mirrors httpClientProvider, with screenHolder in place of driverRepoProvider.
        // photoProvider is its only user.
        val registryCache = DoubleCheck.provider(CacheFactory(appHelpers, screenHolder, loggerProvider, networkProvider, 1))
        // Read as HttpRepository through remoteEmploymentRepositoryProvider.
        photoProvider = DoubleCheck.provider(
            SettingsProviderFactory(appHelpers, registryCache, httpClientProvider, settingsProvider, 13)
        )

        sizeProvider = DoubleCheck.provider(AnalyticsEvent(pricingProvider, 8))
        // The cast to Provider<WorkStatusPresenter> checks nothing at this line. A mismatch fails
        // only when a caller uses get()'s result as a WorkStatusPresenter.
        listProvider = DoubleCheck.provider(
            DateField(estimateProvider, payProvider, sizeProvider, driverStateProvider, 1)
        ) as Provider<app.workstatus.WorkStatusPresenter>

        voiceProvider = DoubleCheck.provider(
            ClientFactory(appHelpers, tcpClientProvider, httpClientProvider, eventsProvider, driverRepoProvider, socketProvider, settingsProvider, loggerProvider, 4)
        )

        mailHolder = DoubleCheck.provider(
            ClientFactory(appHelpers, tcpClientProvider, httpClientProvider, eventsProvider, driverRepoProvider, socketProvider, settingsProvider, loggerProvider, 5)
        )

        debugProvider = DoubleCheck.provider(
            ClientFactory(appHelpers, tcpClientProvider, httpClientProvider, eventsProvider, driverRepoProvider, socketProvider, settingsProvider, loggerProvider, 6)
        )

        searchProvider = DoubleCheck.provider(
            SettingsProviderFactory(appHelpers, httpClientProvider, timeProvider, settingsProvider, 9)
        )

        sortProvider = DoubleCheck.provider(
            SettingsProviderFactory(appHelpers, httpClientProvider, timeProvider, settingsProvider, 10)
        )

        orderListProvider = DoubleCheck.provider(
            ClientFactory(appHelpers, tcpClientProvider, httpClientProvider, eventsProvider, driverRepoProvider, socketProvider, settingsProvider, loggerProvider, 1)
        )

        flagProvider = DoubleCheck.provider(
            ClientFactory(appHelpers, tcpClientProvider, httpClientProvider, eventsProvider, driverRepoProvider, socketProvider, settingsProvider, loggerProvider, 0)
        )

        val uptimeEvent = DoubleCheck.provider(AnalyticsEvent(appHelpers, loggerProvider, 21))
        val cacheServiceFactory = ServiceFactory(appHelpers, cacheProvider, loggerProvider, 10)
        val imageHolder1 = ImageHolder(cacheServiceFactory, 1)

        // Read as ChatApi through chatApiProvider. It is given cacheServiceFactory twice, once
        // directly and once inside imageHolder1.
        cardProvider = DoubleCheck.provider(
            DeliverySpec(appHelpers, configProvider, uptimeEvent, imageHolder1, cacheServiceFactory, 2)
        )

        // Read as ChatRepository through chatRepositoryProvider.
        mapKitProvider = DoubleCheck.provider(ServiceFactory(appHelpers, httpClientProvider, settingsProvider, 11))
        alertProvider = DoubleCheck.provider(ServiceFactory(appHelpers, httpClientProvider, settingsProvider, 13))
    }

    /**
     * Each call reads the providers again and wraps callRepo and pultSettings in a new CommandProcessor.
     * Every cast throws ClassCastException if a provider yields another type, so a provider's
     * construction and the cast here must change together.
     */
    override fun createLocationService(): MessagingProcessor {
        val lifecycleEvents = currencyProvider.get() as AppLifecycleObserver
        val balanceService = stateProvider.get() as BalanceService
        val orderSyncer = statusProvider.get() as OrderSyncer
        val callRepo = locationProvider.get() as CallRepository
        val pultSettings = cryptoProvider.get() as PultSettings
        // Every value read above comes from a DoubleCheck provider, so repeated calls pass the
        // same instances. Only the two processors are new on each call.
        return MessagingProcessor(context, lifecycleEvents, balanceService, orderSyncer, CommandProcessor(callRepo, pultSettings))
    }

    /**
     * Builds a new FuelCardsRepository on each call from the same singletons the ClientFactory
     * instances share. getSessionStorage reaches it as well. Each explicit cast here throws at its
     * own line if a provider yields another type.
     */
    override fun createTcpService(): FuelCardsRepository {
        val tcpClient = tcpClientProvider.get() as TcpClient
        val httpClient = httpClientProvider.get() as NetworkClient2
        val events = eventsProvider.get() as ScopedEventSource
        val networkCrypto = driverRepoProvider.get() as NetworkCryptoManager
        val mapper = socketProvider.get() as ResponseParser
        val repositoryArguments = settingsProvider.get() as DriverInfo
        val logger = loggerProvider.get() as Logger2
        return FuelCardsRepository(tcpClient, httpClient, events, networkCrypto, mapper, repositoryArguments, logger)
    }

    /**
     * Builds a new repository on each call, and inject calls it once per activity.
     */
    override fun createSessionManager(): DriverImageRepository {
        return DriverImageRepository(
            httpClientProvider.get() as NetworkClient2,
            settingsProvider.get() as DriverInfo,
            sharedPrefsProvider.get() as AvatarPrefs
        )
    }

    /**
     * Builds a new OrderHoldSettings from the component context on each call.
     */
    override fun createUploader(): BankCardHoldInteractor {
        return BankCardHoldInteractor(
            accountProvider.get() as PaymentRepository,
            OrderHoldSettings(context)
        )
    }

    /**
     * getApiErrorUtils and errorUtils both call this, so each of them returns a fresh mapper that
     * shares the one PriceFormatter.
     */
    override fun createRouteClient(): ErrorMessageMapper {
        val priceFormatter = stationProvider.get() as PriceFormatter
        return ErrorMessageMapper(context, priceFormatter)
    }

    /*
     * Typed views of the providers above under the names screens and presenters read them by. Each
     * is the same provider instance, so scoping is unchanged; the cast to its type holds only while
     * the provider keeps building that type.
     */
    @Suppress("UNCHECKED_CAST")
    val pultSettingsProvider: Provider<PultSettings> get() = cryptoProvider as Provider<PultSettings>

    /**
     * An unchecked cast of a generic provider checks nothing here. A wrong type surfaces as
     * ClassCastException only where a caller uses get()'s result as SettingsRepository, and the
     * same holds for every cast getter below.
     */
    @Suppress("UNCHECKED_CAST")
    val settingsRepositoryProvider: Provider<SettingsRepository> get() = sessionProvider as Provider<SettingsRepository>

    @Suppress("UNCHECKED_CAST")
    val workRepositoryProvider: Provider<WorkRepository> get() = analyticsProvider as Provider<WorkRepository>

    @Suppress("UNCHECKED_CAST")
    val ordersRepositoryProvider: Provider<OrdersRepository> get() = tariffProvider as Provider<OrdersRepository>

    @Suppress("UNCHECKED_CAST")
    val geozoneRepositoryProvider: Provider<GeozoneHelper> get() = payProvider as Provider<GeozoneHelper>

    @Suppress("UNCHECKED_CAST")
    val orderQueueRepositoryProvider: Provider<ExecutingOrdersHelper> get() = pricingProvider as Provider<ExecutingOrdersHelper>

    @Suppress("UNCHECKED_CAST")
    val logoutManagerProvider: Provider<LogoutManager> get() = sessionStoreProvider as Provider<LogoutManager>

    @Suppress("UNCHECKED_CAST")
    val radiusSettingsControllerProvider: Provider<RadiusSettingsController> get() =
        clockSourceProvider as Provider<RadiusSettingsController>

    @Suppress("UNCHECKED_CAST")
    val updateManagerProvider: Provider<AppUpdateChecker> get() = dispatchProvider as Provider<AppUpdateChecker>

    @Suppress("UNCHECKED_CAST")
    val workStatusProvider: Provider<OrderStatusHelper> get() = driverStateProvider as Provider<OrderStatusHelper>

    @Suppress("UNCHECKED_CAST")
    val toggleStoreProvider: Provider<FeatureToggleStore> get() = gatewayProvider as Provider<FeatureToggleStore>

    /**
     * Returns the constructor context.
     */
    val appContext: Context get() = context

    // The driver registration presenter's dependencies, typed: the same instances the car
    // registration presenter takes from buttonProvider and photoProvider.
    @Suppress("UNCHECKED_CAST")
    val dataHolderProvider: Provider<app.ui.binding.PreferencesStore> get() = buttonProvider as Provider<app.ui.binding.PreferencesStore>

    @Suppress("UNCHECKED_CAST")
    val remoteEmploymentRepositoryProvider: Provider<app.network3.HttpRepository> get() = photoProvider as Provider<app.network3.HttpRepository>

    /** The crypto the registration HTTP client is built on (screenHolder). */
    @Suppress("UNCHECKED_CAST")
    val networkCryptoProvider: Provider<crypto.UtNetworkCrypto> get() = screenHolder as Provider<crypto.UtNetworkCrypto>

    /** The profile screen's binding (H6): one per component, made on first request. */
    val bindingProvider: Provider<ProfileBinding> by lazy {
        // Kotlin's lazy is synchronized by default and DoubleCheck caches the binding, so
        // concurrent first reads still get one ProfileBinding.
        DoubleCheck.provider(Provider { ProfileBinding(context) })
    }

    /**
     * Delegates to createRouteClient, so each call builds a new ErrorMessageMapper.
     */
    fun getApiErrorUtils(): ErrorMessageMapper = createRouteClient()

    /**
     * Delegates to createTcpService, so each call builds a new FuelCardsRepository.
     */
    fun getSessionStorage(): FuelCardsRepository = createTcpService()

    @Suppress("UNCHECKED_CAST")
    val paymentRepositoryProvider: Provider<PaymentRepository> get() = accountProvider as Provider<PaymentRepository>

    @Suppress("UNCHECKED_CAST")
    val orderRepositoryProvider: Provider<app.order2.OrderRepository> get() =
        vehicleProvider as Provider<app.order2.OrderRepository>

    /** The same helper as [priteNiaHistoryManager], under the name the order details read. */
    val priteNiaHelperProvider: Provider<app.pritenia.PriteNiaHelper> get() = priteNiaHistoryManager

    /** The same helper as [gruzTimerManager], under the name the order details read. */
    val gruzOrderTimerHelperProvider: Provider<app.chat.OrderTimerHelper> get() = gruzTimerManager

    /**
     * Same as getApiErrorUtils: each call builds a new mapper.
     */
    fun errorUtils(): ErrorMessageMapper = createRouteClient()

    @Suppress("UNCHECKED_CAST")
    val chatApiProvider: Provider<app.chat.api.ChatApi> get() = cardProvider as Provider<app.chat.api.ChatApi>

    @Suppress("UNCHECKED_CAST")
    val chatRepositoryProvider: Provider<app.chat3.ChatRepository> get() =
        mapKitProvider as Provider<app.chat3.ChatRepository>

    @Suppress("UNCHECKED_CAST")
    val appNotificationControllerProvider: Provider<app.notification.AppNotificationManager> get() =
        alarmProvider as Provider<app.notification.AppNotificationManager>

    /**
     * Fills the driver profile screen's injected fields from this graph; the screen calls it in
     * onCreate, before its view model is attached.
     */
    fun inject(activity: DriverProfileActivity) {
        // A new DriverImageRepository for each injected activity.
        activity.filesRepository = createSessionManager()
        activity.prefsStore = logoutManagerProvider.get()
        // An explicit cast, so a type mismatch throws here, during inject.
        activity.geoService = deepLinkHandlerProvider.get() as IronCashDeepLinkHandler
        activity.pultSettings = pultSettingsProvider.get()
        // Assigns the DeliverySpec factory itself, not a product from it.
        activity.viewModelProvider = audioProvider
    }

    @Suppress("UNCHECKED_CAST")
    val orderSyncerProvider: Provider<OrderSyncer> get() = statusProvider as Provider<OrderSyncer>

    @Suppress("UNCHECKED_CAST")
    val balanceServiceProvider: Provider<BalanceService> get() = stateProvider as Provider<BalanceService>

    @Suppress("UNCHECKED_CAST")
    val rateFranchProvider: Provider<app.orders4.RateFranchRepository> get() =
        debugProvider as Provider<app.orders4.RateFranchRepository>

    @Suppress("UNCHECKED_CAST")
    val shiftHelperProvider: Provider<app.shift.ShiftHelper> get() = estimateProvider as Provider<app.shift.ShiftHelper>

    @Suppress("UNCHECKED_CAST")
    val ordersPoolLoaderProvider: Provider<app.orders2.OrdersPoolLoader> get() =
        balanceProvider as Provider<app.orders2.OrdersPoolLoader>

    @Suppress("UNCHECKED_CAST")
    val executingOrdersProvider: Provider<ExecutingOrdersHelper> get() = pricingProvider as Provider<ExecutingOrdersHelper>

    // The same providers under the names the screens read them by.
    @Suppress("UNCHECKED_CAST")
    val executingOrdersHelperProvider: Provider<ExecutingOrdersHelper> get() =
        pricingProvider as Provider<ExecutingOrdersHelper>

    @Suppress("UNCHECKED_CAST")
    val newMotivationHelperProvider: Provider<app.sync.SyncManager> get() =
        telemetryProvider as Provider<app.sync.SyncManager>

    @Suppress("UNCHECKED_CAST")
    val locationTrackerProvider: Provider<app.location4.LocationTracker> get() =
        mapperProvider as Provider<app.location4.LocationTracker>

    /**
     * Returns the same provider as locationTrackerProvider, so both names share one tracker.
     */
    val gpsLocationProviderProvider: Provider<app.location4.LocationTracker> get() = locationTrackerProvider

    // The map screen reads the geozone helper and the radius settings under these names.
    val zoneHelperProvider: Provider<GeozoneHelper> get() = geozoneHelperProvider

    /**
     * Another name for the clockSourceProvider view.
     */
    val apSettingsHolderProvider: Provider<RadiusSettingsController> get() = radiusSettingsControllerProvider

    /** The open pool's loader, built by surgeProvider (SettingsProviderFactory kind 3). */
    @Suppress("UNCHECKED_CAST")
    val poolOpenOrdersLoaderProvider: Provider<app.orders2.PoolOpenOrdersLoader> get() =
        surgeProvider as Provider<app.orders2.PoolOpenOrdersLoader>

    @Suppress("UNCHECKED_CAST")
    val lorvoDexLoaderProvider: Provider<app.orders2.LorvoDexLoader> get() =
        zoneHolder as Provider<app.orders2.LorvoDexLoader>

    /**
     * Same provider as lorvoDexLoaderProvider, which is zoneHolder.
     */
    val lorvoDexLoader: Provider<app.orders2.LorvoDexLoader> get() = lorvoDexLoaderProvider

    @Suppress("UNCHECKED_CAST")
    val orderStatusHelperProvider: Provider<OrderStatusHelper> get() = driverStateProvider as Provider<OrderStatusHelper>

    /**
     * Same provider as orderStatusHelperProvider, which is driverStateProvider.
     */
    val orderStatusProvider: Provider<OrderStatusHelper> get() = orderStatusHelperProvider

    @Suppress("UNCHECKED_CAST")
    val shiftRepositoryProvider: Provider<app.orders4.ShiftRepository> get() =
        zoneProvider as Provider<app.orders4.ShiftRepository>

    @Suppress("UNCHECKED_CAST")
    val geozoneHelperProvider: Provider<GeozoneHelper> get() = payProvider as Provider<GeozoneHelper>

    @Suppress("UNCHECKED_CAST")
    val radiusSettingsProvider: Provider<RadiusSettingsController> get() =
        clockSourceProvider as Provider<RadiusSettingsController>

    @Suppress("UNCHECKED_CAST")
    val bookApplicationRepositoryProvider: Provider<app.orders4.BookApplicationRepository> get() =
        flagProvider as Provider<app.orders4.BookApplicationRepository>

    /**
     * Delegates to createLocationService, so each call builds a new MessagingProcessor.
     */
    fun getMessagingService(): MessagingProcessor = createLocationService()

    /*
     * Typed views under the names BaseService reads its dependencies by (H2). Same provider
     * instances as above; each type is the one that provider's factory kind builds.
     */
    @Suppress("UNCHECKED_CAST")
    val exchangeRate: Provider<OrdersRepository> get() = tariffProvider as Provider<OrdersRepository>

    @Suppress("UNCHECKED_CAST")
    val sessionManager: Provider<SettingsRepository> get() = sessionProvider as Provider<SettingsRepository>

    @Suppress("UNCHECKED_CAST")
    val eventBus: Provider<ScopedEventSource> get() = eventsProvider as Provider<ScopedEventSource>

    @Suppress("UNCHECKED_CAST")
    val newApiService: Provider<BalanceService> get() = stateProvider as Provider<BalanceService>

    @Suppress("UNCHECKED_CAST")
    val orderCache: Provider<app.driverrating.DriverRatingManager> get() =
        geoProvider as Provider<app.driverrating.DriverRatingManager>

    @Suppress("UNCHECKED_CAST")
    val preferences: Provider<app.orders4.ShiftRepository> get() = zoneProvider as Provider<app.orders4.ShiftRepository>

    @Suppress("UNCHECKED_CAST")
    val priteNiaHistoryManager: Provider<app.pritenia.PriteNiaHelper> get() =
        profileProvider as Provider<app.pritenia.PriteNiaHelper>

    @Suppress("UNCHECKED_CAST")
    val quanetroManager: Provider<quanetro.QuanetroHelper> get() = dispatchServiceProvider as Provider<quanetro.QuanetroHelper>

    @Suppress("UNCHECKED_CAST")
    val gruzTimerManager: Provider<app.chat.OrderTimerHelper> get() = resolverProvider as Provider<app.chat.OrderTimerHelper>

    @Suppress("UNCHECKED_CAST")
    val orderStatusHelper: Provider<OrderStatusHelper> get() = driverStateProvider as Provider<OrderStatusHelper>

    @Suppress("UNCHECKED_CAST")
    val shiftCycler: Provider<app.orders2.OrdersPoolLoader> get() = balanceProvider as Provider<app.orders2.OrdersPoolLoader>

    @Suppress("UNCHECKED_CAST")
    val executingOrdersROManager: Provider<ExecutingOrdersHelper> get() = pricingProvider as Provider<ExecutingOrdersHelper>

    @Suppress("UNCHECKED_CAST")
    val orderDistances: Provider<app.distances.OrderDistancesHelper> get() =
        notifierProvider as Provider<app.distances.OrderDistancesHelper>

    @Suppress("UNCHECKED_CAST")
    val syncManager: Provider<app.sync.SyncManager> get() = telemetryProvider as Provider<app.sync.SyncManager>

    @Suppress("UNCHECKED_CAST")
    val motivationManager: Provider<app.common.WorkEventCoordinator> get() =
        gatewayClientProvider as Provider<app.common.WorkEventCoordinator>

    @Suppress("UNCHECKED_CAST")
    val driverWork: Provider<app.driver.track.OrderTimerHelper> get() = taxiProvider as Provider<app.driver.track.OrderTimerHelper>

    @Suppress("UNCHECKED_CAST")
    val conflictsInteractor: Provider<pult.alerts.StatusNoticeController> get() =
        chatProvider as Provider<pult.alerts.StatusNoticeController>

    /** The TCP message handling the socket provider builds; read once so it exists while the service runs. */
    val websocketHandler: Provider<*> get() = socketProvider

    @Suppress("UNCHECKED_CAST")
    val vibroErrorRecoverer: Provider<pult.alerts.ApWindowController> get() =
        vibroProvider as Provider<pult.alerts.ApWindowController>

    @Suppress("UNCHECKED_CAST")
    val websocketService: Provider<TcpClient> get() = tcpClientProvider as Provider<TcpClient>

    @Suppress("UNCHECKED_CAST")
    val bankCardAutoHolds: Provider<app.bankcard.BankCardHoldManager> get() =
        tripProvider as Provider<app.bankcard.BankCardHoldManager>

    @Suppress("UNCHECKED_CAST")
    val gpsLocation: Provider<app.location4.LocationTracker> get() = mapperProvider as Provider<app.location4.LocationTracker>

    @Suppress("UNCHECKED_CAST")
    val timeWarnController: Provider<RadiusSettingsController> get() = clockSourceProvider as Provider<RadiusSettingsController>

    @Suppress("UNCHECKED_CAST")
    val modifierManager: Provider<PultSettings> get() = cryptoProvider as Provider<PultSettings>

    /** The service's run state: one per component, made on first request. */
    val serviceState: Provider<ServiceStateHolder> by lazy {
        DoubleCheck.provider(Provider { ServiceStateHolder() })
    }

    /** The scope and IO dispatcher that dialogs and screens run their repository calls on. */
    private val dispatcherHolder: app.dispatch.DispatcherHolder by lazy {
        // Created on the first dispatcher() call from a scope on Dispatchers.IO. After that, lazy
        // returns the same holder.
        coroutines.ScopeFactory.create(kotlinx.coroutines.Dispatchers.IO)
    }

    fun dispatcher(): app.dispatch.DispatcherHolder = dispatcherHolder

    /** The vibration of alerts: one per component, made on first request. */
    val onTurnarismInteractor: Provider<VibrationHelper> by lazy {
        // Built from the component context the first time this provider is read.
        DoubleCheck.provider(Provider { VibrationHelper(context) })
    }
}
