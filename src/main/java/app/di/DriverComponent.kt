package app.di

import android.content.Context
import api.response.ScopedEventSource
import app.background.ServiceFactory
import app.component.ComponentFactory
import app.coroutine.PultSettings
import app.coroutine.SettingsProviderFactory
import app.coroutine3.OrderSyncer
import app.coroutines5.MessagingProcessor
import app.driver2.ResponseParser
import app.firebase.FirebaseModule
import app.lifecycle.LifecycleEventData
import app.lifecycle.LifecycleHolder
import app.logging.Logger2
import app.map4.MapHolder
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
import h7.b_2
import providers.BridgeClientFactory
import providers.CacheFactory
import providers.ClientFactory
import providers.ClientFactory2
import providers.DependencyFactory
import providers.TypedSupplier
import ru.seltetia.android.pult.application.PultApp
import ru.seltetia.android.pult.di.AppComponent
import upload.DriverImageRepository

/**
 * Hand-built object graph for the driver app. Every provider is created in the init block in
 * dependency order. The create methods pull typed objects out of those providers on demand.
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

    val selfRef: DriverComponent = this

    val loggerProvider: b_2<*>
    val networkProvider: b_2<*>
    val configProvider: b_2<*>
    val settingsProvider: b_2<*>
    val mergedConfigProvider: ServiceFactory
    val driverRepoProvider: b_2<*>
    val timeProvider: b_2<*>
    val clockProvider: b_2<*>
    val dataSourceProvider: DateField
    val httpClientProvider: b_2<*>
    val httpHolder: ServiceFactory
    val retryPolicyProvider: AnalyticsEvent
    val backoffProvider: AnalyticsEvent
    val socketProvider: b_2<*>
    val jsonProvider: b_2<*>
    val eventsProvider: b_2<*>
    val tcpClientProvider: b_2<*>
    val sessionProvider: b_2<*>
    val cryptoProvider: b_2<*>
    val orderProvider: b_2<*>
    val tariffProvider: b_2<*>
    val routeProvider: b_2<*>
    val geoProvider: b_2<*>
    val pricingProvider: b_2<*>
    val locationProvider: b_2<*>
    val mapperProvider: b_2<*>
    val gatewayProvider: b_2<*>
    val dispatchProvider: b_2<*>
    val currencyProvider: b_2<*>
    val priceProvider: b_2<*>
    val stateProvider: b_2<*>
    val statusProvider: b_2<*>
    val zoneProvider: b_2<*>
    val stationProvider: b_2<*>
    val cityProvider: ServiceFactory
    val orderMapperProvider: AnalyticsEvent
    val estimateProvider: b_2<*>
    val payProvider: b_2<*>
    val resolverProvider: b_2<*>
    val analyticsProvider: b_2<*>
    val driverStateProvider: b_2<*>
    val notifierProvider: b_2<*>
    val balanceProvider: b_2<*>
    val telemetryProvider: b_2<*>
    val authProvider: b_2<*>
    val clockSourceProvider: b_2<*>
    val sessionStoreProvider: b_2<*>
    val pushProvider: ServiceProvider
    val profileProvider: b_2<*>
    val uiProvider: b_2<*>
    val accountProvider: b_2<*>
    val bundleProvider: AnalyticsEvent
    val bundleHolder: Currency
    val dispatchServiceProvider: b_2<*>
    val chatProvider: b_2<*>
    val mapProvider: b_2<*>
    val taxiProvider: b_2<*>
    val surgeProvider: b_2<*>
    val zoneHolder: b_2<*>
    val dataHolder: SettingsProviderFactory
    val dialogProvider: AnalyticsEvent
    val vibroProvider: b_2<*>
    val gatewayClientProvider: b_2<*>
    val cacheProvider: ImageHolder
    val sharedPrefsProvider: b_2<*>
    val weatherProvider: b_2<*>
    val userProvider: b_2<*>
    val appVersionProvider: b_2<*>
    val deviceProvider: b_2<*>
    val alarmProvider: b_2<*>
    val tripProvider: b_2<*>
    val rideProvider: b_2<*>
    val linkProvider: b_2<*>
    val helperProvider: b_2<*>
    val logProvider: AnalyticsEvent
    val audioProvider: DeliverySpec
    val fareProvider: b_2<*>
    val soundProvider: b_2<*>
    val parserProvider: DependencyProvider
    val parserHolder: Currency
    val appHolder: ImageHolder
    val serviceProvider: SettingsProviderFactory
    val oauthProvider: AnalyticsEvent
    val requestProvider: ChoiceField
    val trafficProvider: AnalyticsEvent
    val mailProvider: ActivityFotoapparatBinding
    val pollingProvider: b_2<*>
    val screenProvider: ScreenDependenciesProvider
    val networkStateProvider: AnalyticsEvent
    val pollProvider: ServiceProvider
    val tokenProvider: b_2<*>
    val vehicleProvider: b_2<*>
    val buttonProvider: b_2<*>
    val screenHolder: b_2<*>
    val photoProvider: b_2<*>
    val sizeProvider: b_2<*>
    val listProvider: b_2<*>
    val voiceProvider: b_2<*>
    val mailHolder: b_2<*>
    val debugProvider: b_2<*>
    val searchProvider: b_2<*>
    val sortProvider: b_2<*>
    val orderListProvider: b_2<*>
    val flagProvider: b_2<*>
    val cardProvider: b_2<*>
    val mapKitProvider: b_2<*>
    val alertProvider: b_2<*>

    /**
     * Kept for the create methods, which pass it to MessagingProcessor, OrderHoldSettings and
     * ErrorMessageMapper.
     */
    val context: Context

    /**
     * Order inside this block matters. Kotlin rejects reading a val before it is assigned, so a
     * provider can only move below every provider it is passed. For example, socketProvider needs
     * timeProvider, clockProvider, retryPolicyProvider and backoffProvider above it.
     */
    init {
        this.context = context

        // Built first because most later providers, from eventProvider through alertProvider, take
        // cacheProvider as an argument.
        cacheProvider = ImageHolder(context, 2)

        loggerProvider = h7.a_2.a(AddressField.LOGGER)
        networkProvider = h7.a_2.a(TypedSupplier(appHelpers, 0))
        configProvider = h7.a_2.a(DependencyProvider(appHelpers, loggerProvider, networkProvider))
        settingsProvider = h7.a_2.a(AddressField.REPOSITORY_ARGUMENTS)
        // Stored without the h7.a_2.a wrapping used by most neighbours and passed as-is to
        // driverRepoProvider and screenHolder.
        mergedConfigProvider = ServiceFactory(configProvider, settingsProvider, 7)

        val eventProvider = h7.a_2.a(AnalyticsEvent(appHelpers, cacheProvider, 22))

        driverRepoProvider = h7.a_2.a(
            SettingsProviderFactory(
                appHelpers,
                mergedConfigProvider,
                eventProvider,
                loggerProvider,
                8
            )
        )

        timeProvider = h7.a_2.a(AddressField.TIME)
        clockProvider = h7.a_2.a(ServiceFactory(appHelpers, timeProvider, loggerProvider, 16))

        // Also stored unwrapped; tcpClientProvider receives this DateField directly.
        dataSourceProvider = DateField(
            driverRepoProvider,
            clockProvider,
            loggerProvider,
            timeProvider,
            2
        )

        httpClientProvider = h7.a_2.a(
            CacheFactory(appHelpers, driverRepoProvider, loggerProvider, networkProvider, 0)
        )
        httpHolder = ServiceFactory(httpClientProvider, settingsProvider, 6)

        // These five values all derive from timeProvider and differ only in class and trailing
        // number. All feed socketProvider, and retryPolicyProvider and backoffProvider are reused
        // later by sessionProvider and stateProvider.
        val timeClockService = ServiceFactory(timeProvider, clockProvider, 17)
        val timeEvent = AnalyticsEvent(timeProvider, 27)
        val timeEvent2 = AnalyticsEvent(timeProvider, 26)
        retryPolicyProvider = AnalyticsEvent(timeProvider, 28)
        backoffProvider = AnalyticsEvent(timeProvider, 25)

        socketProvider = h7.a_2.a(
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

        jsonProvider = h7.a_2.a(TypedSupplier(appHelpers, 1))
        eventsProvider = h7.a_2.a(NotificationProvider(appHelpers, 2))

        tcpClientProvider = h7.a_2.a(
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

        sessionProvider = h7.a_2.a(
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

        // cryptoProvider is passed to most providers after this point, so anything that needs it
        // has to stay below.
        cryptoProvider = h7.a_2.a(
            SettingsProviderFactory(viewUtils, cacheProvider, sessionProvider, loggerProvider, 0)
        )

        orderProvider = h7.a_2.a(
            ServiceFactory(appHelpers, httpClientProvider, settingsProvider, 15)
        )

        tariffProvider = h7.a_2.a(
            SettingsProviderFactory(
                appHelpers,
                httpClientProvider,
                timeProvider,
                settingsProvider,
                11
            )
        )

        // From here on, tcpClientProvider, httpClientProvider, eventsProvider, driverRepoProvider,
        // socketProvider, settingsProvider and loggerProvider form the common argument set of the
        // network-facing factories. All seven must already be assigned.
        routeProvider = h7.a_2.a(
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

        // geoProvider reads routeProvider, and pricingProvider then needs both tariffProvider and
        // geoProvider. pricingProvider in turn feeds statusProvider, resolverProvider,
        // driverStateProvider and many later providers.
        geoProvider = h7.a_2.a(AnalyticsEvent(routeProvider, 9))
        pricingProvider = h7.a_2.a(ServiceFactory(tariffProvider, geoProvider, 1))

        locationProvider = h7.a_2.a(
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

        mapperProvider = h7.a_2.a(SettingsProviderFactory(cacheProvider, loggerProvider, cryptoProvider, 4))

        gatewayProvider = h7.a_2.a(
            ServiceFactory(componentFactory2, cacheProvider, cryptoProvider, 8)
        )
        h7.a_2.a(Currency(componentFactory2, gatewayProvider, 4))

        val scopedProvider = h7.a_2.a(ServiceFactory(cacheProvider, loggerProvider, 4))
        dispatchProvider = h7.a_2.a(ServiceFactory(scopedProvider, loggerProvider, 0))

        currencyProvider = h7.a_2.a(LifecycleHolder.instance)
        priceProvider = h7.a_2.a(AnalyticsEvent(cacheProvider, 5))

        stateProvider = h7.a_2.a(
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
        statusProvider = h7.a_2.a(Currency(adaptedSupplier, pricingProvider, 0))

        // Same class and argument list as locationProvider; only the trailing integer differs (7
        // versus 8). The same holds for ordersRatingProvider, analyticsProvider, mapProvider,
        // voiceProvider, mailHolder, debugProvider, orderListProvider and flagProvider, and no two
        // of these lines share a number.
        zoneProvider = h7.a_2.a(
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

        stationProvider = h7.a_2.a(ServiceFactory(cacheProvider, cryptoProvider, 20))
        // Stored unwrapped yet passed to many consumers below. It depends on stationProvider,
        // which must stay above it.
        cityProvider = ServiceFactory(cacheProvider, stationProvider, 18)
        orderMapperProvider = AnalyticsEvent(cacheProvider, 17)

        estimateProvider = h7.a_2.a(
            ChoiceField(
                zoneProvider,
                cityProvider,
                orderMapperProvider,
                cryptoProvider,
                loggerProvider
            )
        )

        val ordersRatingProvider = h7.a_2.a(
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
        payProvider = h7.a_2.a(ServiceFactory(ordersRatingProvider, cryptoProvider, 2))

        val httpServiceFactory = ServiceFactory(httpClientProvider, settingsProvider, 9)
        resolverProvider = h7.a_2.a(
            DeliverySpec(httpServiceFactory, cityProvider, pricingProvider, cryptoProvider)
        )

        analyticsProvider = h7.a_2.a(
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

        driverStateProvider = h7.a_2.a(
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

        notifierProvider = h7.a_2.a(ServiceFactory(orderProvider, mapperProvider, 3))
        balanceProvider = h7.a_2.a(
            SettingsProviderFactory(tariffProvider, geoProvider, notifierProvider, 2)
        )
        telemetryProvider = h7.a_2.a(AnalyticsEvent(analyticsProvider, 6))
        authProvider = h7.a_2.a(AnalyticsEvent(stateProvider, 3))
        clockSourceProvider = h7.a_2.a(AddressField.CLOCK_SOURCE)

        sessionStoreProvider = h7.a_2.a(
            ServiceProvider(cacheProvider, driverRepoProvider, authProvider, clockSourceProvider, cryptoProvider, 1)
        )

        pushProvider = ServiceProvider(
            payProvider,
            pricingProvider,
            sessionStoreProvider,
            clockSourceProvider,
            cryptoProvider,
            0
        )

        val zoneStatusProvider = h7.a_2.a(
            SettingsProviderFactory(appHelpers, httpClientProvider, timeProvider, settingsProvider, 12)
        )

        profileProvider = h7.a_2.a(
            ServiceProvider(zoneStatusProvider, cityProvider, pricingProvider, mapperProvider, cryptoProvider, 3)
        )

        uiProvider = h7.a_2.a(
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

        accountProvider = h7.a_2.a(ServiceFactory(appHelpers, httpClientProvider, settingsProvider, 14))
        bundleProvider = AnalyticsEvent(cacheProvider, 13)
        // dispatchServiceProvider and tripProvider both take bundleHolder. tripProvider also takes
        // bundleProvider on its own.
        bundleHolder = Currency(accountProvider, bundleProvider, 2)

        dispatchServiceProvider = h7.a_2.a(
            AuthDriverState(uiProvider, bundleHolder, profileProvider, cityProvider, pricingProvider, locationProvider, mapperProvider, cryptoProvider)
        )

        chatProvider = h7.a_2.a(
            ServiceProvider(cacheProvider, profileProvider, dispatchServiceProvider, resolverProvider, pricingProvider, 2)
        )

        mapProvider = h7.a_2.a(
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

        taxiProvider = h7.a_2.a(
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

        surgeProvider = h7.a_2.a(
            SettingsProviderFactory(tariffProvider, geoProvider, notifierProvider, 3)
        )

        zoneHolder = h7.a_2.a(DateField(tariffProvider, geoProvider, notifierProvider, cryptoProvider, 0))

        // Joins surgeProvider, balanceProvider and zoneHolder, all three built from
        // tariffProvider, geoProvider and notifierProvider.
        dataHolder = SettingsProviderFactory(surgeProvider, balanceProvider, zoneHolder, 5)
        dialogProvider = AnalyticsEvent(cacheProvider, 14)
        vibroProvider = h7.a_2.a(AnalyticsEvent(cacheProvider, 0))

        // Widest fan-in in this block: twenty inputs, including pushProvider, taxiProvider and
        // dataHolder. It can only sit after all of them.
        gatewayClientProvider = h7.a_2.a(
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

        sharedPrefsProvider = h7.a_2.a(AnalyticsEvent(appHelpers, cacheProvider, 23))
        weatherProvider = h7.a_2.a(
            ServiceProvider(cacheProvider, mapperProvider, locationProvider, cryptoProvider, loggerProvider, 4)
        )
        userProvider = h7.a_2.a(ServiceFactory(cacheProvider, loggerProvider, 5))
        appVersionProvider = h7.a_2.a(AnalyticsEvent(loggerProvider, 4))
        deviceProvider = h7.a_2.a(AnalyticsEvent(loggerProvider, 7))
        alarmProvider = h7.a_2.a(NotificationProvider(componentFactory, 0))

        tripProvider = h7.a_2.a(
            AuthDriverState(cacheProvider, dispatchServiceProvider, profileProvider, pricingProvider, bundleHolder, bundleProvider, loggerProvider, cryptoProvider, 0)
        )

        rideProvider = h7.a_2.a(AddressField.RIDE)

        val imageEvent = AnalyticsEvent(cacheProvider, 15)
        linkProvider = h7.a_2.a(ImageHolder(imageEvent, 0))

        helperProvider = h7.a_2.a(
            SettingsProviderFactory(appHelpers, configProvider, timeProvider, settingsProvider, 7)
        )

        // The only value built from firebase. It reaches audioProvider, requestProvider,
        // mailProvider and pollProvider.
        logProvider = AnalyticsEvent(firebase, cacheProvider, 10)
        audioProvider = DeliverySpec(stateProvider, alarmProvider, logProvider, cityProvider)

        fareProvider = h7.a_2.a(AnalyticsEvent(cacheProvider, 2))

        val httpSettingsFactory = SettingsProviderFactory(httpClientProvider, settingsProvider, sharedPrefsProvider, 6)
        soundProvider = h7.a_2.a(Currency(cacheProvider, httpSettingsFactory, 1))

        val cacheEvent = AnalyticsEvent(cacheProvider, 12)
        parserProvider = DependencyProvider(httpClientProvider, settingsProvider, cacheEvent)
        parserHolder = Currency(parserProvider, mapperProvider, 5)

        // Wraps the PultApp instance, unlike cacheProvider, which wraps context; both pass
        // trailing 2.
        appHolder = ImageHolder(app, 2)

        val stationProvider2 = h7.a_2.a(
            SettingsProviderFactory(appHelpers, httpClientProvider, timeProvider, settingsProvider, 14)
        )
        serviceProvider = SettingsProviderFactory(appHolder, stationProvider2, cryptoProvider, 15)

        oauthProvider = AnalyticsEvent(parserProvider, 24)

        // Uses a shorter ClientFactory2 constructor than routeProvider and uiProvider: no
        // appHelpers and no trailing integer.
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

        pollingProvider = h7.a_2.a(SettingsProviderFactory(cacheProvider, analyticsProvider, cityProvider, 1))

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

        tokenProvider = h7.a_2.a(AnalyticsEvent(loggerProvider, 1))
        vehicleProvider = h7.a_2.a(ServiceFactory(appHelpers, httpClientProvider, settingsProvider, 12))

        val mapperEvent = AnalyticsEvent(cacheProvider, 16)
        buttonProvider = h7.a_2.a(ImageHolder(mapperEvent, 3))

        val cacheEvent2 = AnalyticsEvent(cacheProvider, 11)
        screenHolder = h7.a_2.a(
            DeliverySpec(appHelpers, mergedConfigProvider, buttonProvider, cacheEvent2, loggerProvider, 3)
        )

        // Same CacheFactory class as httpClientProvider, but built on screenHolder with trailing 1
        // instead of driverRepoProvider with 0.
        val registryCache = h7.a_2.a(CacheFactory(appHelpers, screenHolder, loggerProvider, networkProvider, 1))
        photoProvider = h7.a_2.a(
            SettingsProviderFactory(appHelpers, registryCache, httpClientProvider, settingsProvider, 13)
        )

        sizeProvider = h7.a_2.a(AnalyticsEvent(pricingProvider, 8))
        listProvider = h7.a_2.a(
            DateField(estimateProvider, payProvider, sizeProvider, driverStateProvider, 1)
        )

        voiceProvider = h7.a_2.a(
            ClientFactory(appHelpers, tcpClientProvider, httpClientProvider, eventsProvider, driverRepoProvider, socketProvider, settingsProvider, loggerProvider, 4)
        )

        mailHolder = h7.a_2.a(
            ClientFactory(appHelpers, tcpClientProvider, httpClientProvider, eventsProvider, driverRepoProvider, socketProvider, settingsProvider, loggerProvider, 5)
        )

        debugProvider = h7.a_2.a(
            ClientFactory(appHelpers, tcpClientProvider, httpClientProvider, eventsProvider, driverRepoProvider, socketProvider, settingsProvider, loggerProvider, 6)
        )

        searchProvider = h7.a_2.a(
            SettingsProviderFactory(appHelpers, httpClientProvider, timeProvider, settingsProvider, 9)
        )

        sortProvider = h7.a_2.a(
            SettingsProviderFactory(appHelpers, httpClientProvider, timeProvider, settingsProvider, 10)
        )

        orderListProvider = h7.a_2.a(
            ClientFactory(appHelpers, tcpClientProvider, httpClientProvider, eventsProvider, driverRepoProvider, socketProvider, settingsProvider, loggerProvider, 1)
        )

        flagProvider = h7.a_2.a(
            ClientFactory(appHelpers, tcpClientProvider, httpClientProvider, eventsProvider, driverRepoProvider, socketProvider, settingsProvider, loggerProvider, 0)
        )

        val uptimeEvent = h7.a_2.a(AnalyticsEvent(appHelpers, loggerProvider, 21))
        val cacheServiceFactory = ServiceFactory(appHelpers, cacheProvider, loggerProvider, 10)
        val imageHolder1 = ImageHolder(cacheServiceFactory, 1)

        cardProvider = h7.a_2.a(
            DeliverySpec(appHelpers, configProvider, uptimeEvent, imageHolder1, cacheServiceFactory, 2)
        )

        mapKitProvider = h7.a_2.a(ServiceFactory(appHelpers, httpClientProvider, settingsProvider, 11))
        alertProvider = h7.a_2.a(ServiceFactory(appHelpers, httpClientProvider, settingsProvider, 13))
    }

    /**
     * Each call reads the providers again and wraps callRepo and pultSettings in a new MapHolder.
     * Every cast throws ClassCastException if a provider yields another type, so a provider's
     * construction and the cast here must change together.
     */
    override fun createLocationService(): MessagingProcessor {
        val lifecycleEvents = currencyProvider.get() as LifecycleEventData
        val balanceService = stateProvider.get() as BalanceService
        val orderSyncer = statusProvider.get() as OrderSyncer
        val callRepo = locationProvider.get() as CallRepository
        val pultSettings = cryptoProvider.get() as PultSettings
        return MessagingProcessor(context, lifecycleEvents, balanceService, orderSyncer, MapHolder(callRepo, pultSettings))
    }

    /**
     * Pulls the same seven providers that the network-facing factories in the init block share,
     * cast to the types FuelCardsRepository takes.
     */
    override fun createTcpService(): FuelCardsRepository {
        val tcpClient = tcpClientProvider.get() as TcpClient
        val httpClient = httpClientProvider.get() as NetworkClient2
        val events = eventsProvider.get() as ScopedEventSource
        val networkCrypto = driverRepoProvider.get() as NetworkCryptoManager
        val mapper = socketProvider.get() as ResponseParser
        // createSessionManager casts settingsProvider to DriverInfo too; both rely on it yielding
        // that object.
        val repositoryArguments = settingsProvider.get() as DriverInfo
        val logger = loggerProvider.get() as Logger2
        return FuelCardsRepository(tcpClient, httpClient, events, networkCrypto, mapper, repositoryArguments, logger)
    }

    override fun createSessionManager(): DriverImageRepository {
        return DriverImageRepository(
            httpClientProvider.get() as NetworkClient2,
            settingsProvider.get() as DriverInfo,
            sharedPrefsProvider.get() as AvatarPrefs
        )
    }

    /**
     * A new OrderHoldSettings is built from context on every call; only the PaymentRepository
     * comes from a provider.
     */
    override fun createUploader(): BankCardHoldInteractor {
        return BankCardHoldInteractor(
            accountProvider.get() as PaymentRepository,
            OrderHoldSettings(context)
        )
    }

    /**
     * The init block builds cityProvider on top of this same stationProvider, so its output type
     * affects both.
     */
    override fun createRouteClient(): ErrorMessageMapper {
        val priceFormatter = stationProvider.get() as PriceFormatter
        return ErrorMessageMapper(context, priceFormatter)
    }
}
