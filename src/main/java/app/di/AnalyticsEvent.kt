package app.di

import android.content.Context
import app.utils.ContextHolder
import app.deeplink.IronCashDeepLinkHandler
import app.download.FileDownloader
import app.driver.DriverBalanceHolder
import app.driver2.ApiResponseParser
import app.driver2.HistoryParser
import app.driver2.MessageParser
import app.driverrating.DriverRatingManager
import app.logging.CrashHandler
import app.logging.Logger2
import app.coroutine2.RemoteConfigSync
import app.lorrabex.coroutines.AddressSearchViewModel
import app.notification.AppNotificationBuilder
import app.orders.ExecutingOrdersHelper
import app.orders4.BalanceService
import app.orders4.WorkRepository
import app.places.MapSearchRepository
import app.prefs.AesKeyPrefs
import app.prefs.AvatarPrefs
import app.prefs.RecaptchaPrefs
import app.push.FcmTokenFetcher
import app.rating.history.RatingViewModelBase
import app.rating.service.RatingService
import app.remote.OrderListParser
import app.settings2.ExecutingOrdersState
import app.settings4.AccelerationOfferSettings
import app.settings4.BatteryOptimizationSettings
import app.settings4.OrderHoldSettings
import app.settings4.RegistrationSettings
import app.settings4.ShiftSettings
import app.settings4.VideoTipSettings
import app.sync.SyncManager
import geocode.ContextScope
import logging.LoggerHolder
import pult.alerts.ApWindowController
import rating.RatingViewModel
import javax.inject.Provider

/**
 * Builds, from the one value its source provider yields, the object picked by kind. Kinds that
 * read a Context need the component's context provider as source, the parser kinds a DriverUtils,
 * and so on; a source of another type throws ClassCastException in get(). Each call builds a new
 * instance.
 */
class AnalyticsEvent(
    private val source: Provider<*>,
    private val kind: Int,
) : Provider<Any> {

    /**
     * The first argument, the module the component passes to some kinds, is ignored.
     */
    constructor(unused: Any?, source: Provider<*>, kind: Int) : this(source, kind)

    /**
     * Any kind outside 0 to 27 builds an ApiResponseParser.
     */
    override fun get(): Any = when (kind) {
        0 -> ApWindowController(source.get() as Context)
        1 -> LoggerHolder(source.get() as Logger2)
        2 -> IronCashDeepLinkHandler(source.get() as Context)
        3 -> DriverBalanceHolder(source.get() as BalanceService)
        4 -> CrashHandler(source.get() as Logger2)
        5 -> FcmTokenFetcher(ContextHolder(source.get() as Context))
        6 -> SyncManager(source.get() as WorkRepository)
        7 -> RemoteConfigSync(source.get() as Logger2)
        8 -> ExecutingOrdersState(source.get() as ExecutingOrdersHelper)
        9 -> DriverRatingManager(source.get() as RatingService)
        10 -> AppNotificationBuilder(source.get() as Context)
        11 -> RecaptchaPrefs(source.get() as Context)
        12 -> ContextScope(source.get() as Context)
        13 -> OrderHoldSettings(source.get() as Context)
        14 -> AccelerationOfferSettings(source.get() as Context)
        15 -> BatteryOptimizationSettings(source.get() as Context)
        16 -> RegistrationSettings(source.get() as Context)
        17 -> ShiftSettings(source.get() as Context)
        18 -> VideoTipSettings(source.get() as Context)
        19 -> RatingViewModel(source.get() as RatingService)
        20 -> RatingViewModelBase(source.get() as RatingService)
        21 -> FileDownloader(source.get() as Logger2)
        22 -> AesKeyPrefs(source.get() as Context)
        23 -> AvatarPrefs(source.get() as Context)
        24 -> AddressSearchViewModel(source.get() as MapSearchRepository)
        25 -> HistoryParser(source.get() as DriverUtils)
        26 -> MessageParser(source.get() as DriverUtils)
        27 -> OrderListParser(source.get() as DriverUtils)
        else -> ApiResponseParser(source.get() as DriverUtils)
    }
}
