/*
 * Acts as one provider for six kinds of object. kind picks which constructor get() calls, and the
 * five source providers supply its arguments in order, A to E. Each get() asks every source for a
 * value and builds a new object, so nothing is cached here and each source is read once per call.
 * A source of the wrong type fails with ClassCastException when get() runs, not when this provider
 * is created.
 */
package app.settings2

import android.app.Application
import android.content.Context
import app.bankcard.LogoutManager
import app.chat.OrderTimerHelper
import app.coroutine.PultSettings
import crypto.NetworkCryptoManager
import pult.alerts.StatusNoticeController
import app.driver.DriverBalanceHolder
import app.driver.settings.RadiusSettingsController
import app.driver.track.FraudDetector
import app.geozone.GeozoneHelper
import app.location4.LocationTracker
import app.logging.Logger2
import app.notification.AppNotificationManager
import app.notification.AppNotificationBuilder
import app.orders.ExecutingOrdersHelper
import app.orders4.CallRepository
import app.pritenia.PriteNiaHelper
import app.rating.history.RatingHistoryViewModel
import app.rating.service.RatingService
import app.remote.ApiRepository
import app.util4.ErrorMessageMapper
import quanetro.QuanetroHelper

/**
 * The five slots carry different types for each kind, so what a source must supply depends on
 * kind. kind values 0 to 4 select their own branches; any other value, negatives included, builds
 * a RatingHistoryViewModel.
 */
class ServiceProvider(
    @JvmField val sourceA: javax.inject.Provider<*>,
    @JvmField val sourceB: javax.inject.Provider<*>,
    @JvmField val sourceC: javax.inject.Provider<*>,
    @JvmField val sourceD: javax.inject.Provider<*>,
    @JvmField val sourceE: javax.inject.Provider<*>,
    @JvmField val kind: Int
) : javax.inject.Provider<Any> {

    override fun get(): Any {
        // Sources are read and cast in order A to E, so with several wrong sources the first wrong
        // one is the one reported.
        return when (kind) {
            // sourceC must yield a LogoutManager, the type that kind 1 builds, so a kind-1
            // provider fits in that slot.
            0 -> {
                // SettingsApplier(geozoneHelper, executingOrdersHelper, logoutManager, apSettingsHolder, pultSettings)
                SettingsApplier(
                    sourceA.get() as GeozoneHelper,
                    sourceB.get() as ExecutingOrdersHelper,
                    sourceC.get() as LogoutManager,
                    sourceD.get() as RadiusSettingsController,
                    sourceE.get() as PultSettings
                )
            }
            1 -> {
                // LogoutManager(context, networkCrypto, driverBalanceHelper, apSettingsHolder, pultSettings)
                LogoutManager(
                    sourceA.get() as Context,
                    sourceB.get() as NetworkCryptoManager,
                    sourceC.get() as DriverBalanceHolder,
                    sourceD.get() as RadiusSettingsController,
                    sourceE.get() as PultSettings
                )
            }
            // sourceB must yield a PriteNiaHelper, the type that kind 3 builds. Whether
            // ExecutingOrdersHelper and PultSettings, which recur across kinds, are shared
            // instances depends on the sources given.
            2 -> {
                // StatusNoticeController(context, priteNiaHelper, quanetroHelper, gruzOrderTimerHelper, executingOrdersHelper)
                StatusNoticeController(
                    sourceA.get() as Context,
                    sourceB.get() as PriteNiaHelper,
                    sourceC.get() as QuanetroHelper,
                    sourceD.get() as OrderTimerHelper,
                    sourceE.get() as ExecutingOrdersHelper
                )
            }
            3 -> {
                // PriteNiaHelper(priteNiaRepository, apiErrorUtils, executingOrdersHelper, gpsLocationProvider, pultSettings)
                PriteNiaHelper(
                    sourceA.get() as ApiRepository,
                    sourceB.get() as ErrorMessageMapper,
                    sourceC.get() as ExecutingOrdersHelper,
                    sourceD.get() as LocationTracker,
                    sourceE.get() as PultSettings
                )
            }
            4 -> {
                // FraudDetector(context, gpsLocationProvider, supportRepository, pultSettings, logger)
                FraudDetector(
                    sourceA.get() as Context,
                    sourceB.get() as LocationTracker,
                    sourceC.get() as CallRepository,
                    sourceD.get() as PultSettings,
                    sourceE.get() as Logger2
                )
            }
            else -> {
                // RatingHistoryViewModel(application, ratingService, pultSettings, notificationManager, notificationBuilder)
                RatingHistoryViewModel(
                    sourceA.get() as Application,
                    sourceB.get() as RatingService,
                    sourceC.get() as PultSettings,
                    sourceD.get() as AppNotificationManager,
                    sourceE.get() as AppNotificationBuilder
                )
            }
        }
    }
}
