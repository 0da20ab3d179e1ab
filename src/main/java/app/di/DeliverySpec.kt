package app.di

import app.background.ServiceFactory
import app.chat.OrderTimerHelper
import app.chat.api.ChatApi
import app.chat.api.ChatSyncClient
import app.coroutine.PultSettings
import app.download.FileDownloader
import app.driverprofile2.DriverProfileViewModel
import app.logging.Logger2
import app.network2.NetworkClient2
import app.notification.AppNotificationBuilder
import app.notification.AppNotificationManager
import app.orders.ExecutingOrdersHelper
import app.orders4.BalanceService
import app.prefs.RecaptchaPrefs
import app.response.ApiClient
import app.ui.binding.PreferencesStore
import app.util4.ErrorMessageMapper
import crypto.UtNetworkCrypto
import media2.MediaCache
import upload.DriverImageRepository
import javax.inject.Provider

/**
 * Builds the object picked by kind from four providers, read first to fourth in that object's
 * constructor order. The two four-provider constructors fix the kind (0 and 1); the constructor
 * with a module takes it from the caller (2 or 3). Each call builds a new instance.
 */
class DeliverySpec : Provider<Any> {
    private val kind: Int
    private val first: Provider<*>
    private val second: Provider<*>
    private val third: Provider<*>
    private val fourth: Provider<*>

    /** Builds an OrderTimerHelper. */
    constructor(
        imageRepositoryProvider: ServiceFactory,
        errorMessageMapperProvider: ServiceFactory,
        executingOrdersProvider: Provider<*>,
        pultSettingsProvider: Provider<*>
    ) {
        kind = 0
        first = imageRepositoryProvider
        second = errorMessageMapperProvider
        third = executingOrdersProvider
        fourth = pultSettingsProvider
    }

    /** Builds a DriverProfileViewModel. */
    constructor(
        balanceServiceProvider: Provider<*>,
        notificationManagerProvider: Provider<*>,
        notificationBuilderProvider: AnalyticsEvent,
        errorMessageMapperProvider: ServiceFactory
    ) {
        kind = 1
        first = balanceServiceProvider
        second = notificationManagerProvider
        third = notificationBuilderProvider
        fourth = errorMessageMapperProvider
    }

    /** The module argument is ignored; kind 2 builds a ChatApi, any other kind an UtNetworkCrypto. */
    constructor(
        unused: Any?,
        first: Provider<*>,
        second: Provider<*>,
        third: Provider<*>,
        fourth: Provider<*>,
        kind: Int
    ) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    override fun get(): Any = when (kind) {
        0 -> OrderTimerHelper(
            first.get() as DriverImageRepository,
            second.get() as ErrorMessageMapper,
            third.get() as ExecutingOrdersHelper,
            fourth.get() as PultSettings
        )
        1 -> DriverProfileViewModel(
            first.get() as BalanceService,
            second.get() as AppNotificationManager,
            third.get() as AppNotificationBuilder,
            fourth.get() as ErrorMessageMapper
        )
        2 -> ChatApi(
            first.get() as NetworkClient2,
            second.get() as FileDownloader,
            third.get() as ChatSyncClient,
            fourth.get() as MediaCache
        )
        else -> UtNetworkCrypto(
            first.get() as ApiClient,
            second.get() as PreferencesStore,
            third.get() as RecaptchaPrefs,
            fourth.get() as Logger2
        )
    }
}
