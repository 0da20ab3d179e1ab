package app.di

import app.background.ServiceFactory
import app.coroutine.PultSettings
import app.location4.LocationTracker
import app.logging.Logger2
import app.notification.AppNotificationBuilder
import app.notification.AppNotificationManager
import app.orders4.FuelCardsRepository
import app.orders4.ShiftRepository
import app.settings4.ShiftSettings
import app.shift.ShiftHelper
import app.util4.ErrorMessageMapper
import heatmap.HeatMapsViewModel
import providers.ClientFactory2
import javax.inject.Provider

/**
 * Builds a ShiftHelper or a HeatMapsViewModel, fixed by the constructor used. The five providers
 * are read first to fifth in that object's constructor order; each call builds a new instance.
 */
class ChoiceField : Provider<Any> {
    private val kind: Int
    private val first: Provider<*>
    private val second: Provider<*>
    private val third: Provider<*>
    private val fourth: Provider<*>
    private val fifth: Provider<*>

    /** Builds a ShiftHelper. */
    constructor(
        shiftRepositoryProvider: Provider<*>,
        errorMessageMapperProvider: ServiceFactory,
        shiftSettingsProvider: AnalyticsEvent,
        pultSettingsProvider: Provider<*>,
        loggerProvider: Provider<*>
    ) {
        kind = 0
        first = shiftRepositoryProvider
        second = errorMessageMapperProvider
        third = shiftSettingsProvider
        fourth = pultSettingsProvider
        fifth = loggerProvider
    }

    /** Builds a HeatMapsViewModel. */
    constructor(
        fuelCardsRepositoryProvider: ClientFactory2,
        locationTrackerProvider: Provider<*>,
        notificationManagerProvider: Provider<*>,
        notificationBuilderProvider: AnalyticsEvent,
        errorMessageMapperProvider: ServiceFactory
    ) {
        kind = 1
        first = fuelCardsRepositoryProvider
        second = locationTrackerProvider
        third = notificationManagerProvider
        fourth = notificationBuilderProvider
        fifth = errorMessageMapperProvider
    }

    override fun get(): Any = when (kind) {
        0 -> ShiftHelper(
            first.get() as ShiftRepository,
            second.get() as ErrorMessageMapper,
            third.get() as ShiftSettings,
            fourth.get() as PultSettings,
            fifth.get() as Logger2
        )
        else -> HeatMapsViewModel(
            first.get() as FuelCardsRepository,
            second.get() as LocationTracker,
            third.get() as AppNotificationManager,
            fourth.get() as AppNotificationBuilder,
            fifth.get() as ErrorMessageMapper
        )
    }
}
