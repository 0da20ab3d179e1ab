/*
 * Builds either a ShiftHelper or a HeatMapsViewModel. The first constructor fixes providerId at 0
 * and the second at 1, so the constructor used decides what get() returns. Both fill the same five
 * provider fields but from arguments in different orders, so a field such as provider4 holds a
 * different dependency in each branch.
 */
package app.di

import app.util4.ErrorMessageMapper as ApiErrorUtils
import app.location4.LocationTracker
import app.logging.Logger
import app.notification.AppNotificationBuilder
import app.settings4.ShiftSettings as ShiftPrefs
import providers.ClientFactory2 as ReportsSwitchingProvider
import heatmap.HeatMapsViewModel
import app.orders4.FuelCardsRepository as ReportsRepository
import app.orders4.ShiftRepository
import app.notification.AppNotificationManager
import app.coroutine.PultSettings
import app.shift.ShiftHelper
import javax.inject.Provider

class ShiftProvider : javax.inject.Provider<Any?> {
  val providerId: Int
  val provider1: javax.inject.Provider<*>
  val provider4: javax.inject.Provider<*>
  val provider5: javax.inject.Provider<*>
  val provider2: javax.inject.Provider<*>
  val provider3: javax.inject.Provider<*>

  /**
   * Fixes providerId at 0. provider4 must be a Provider<Any?> and provider5 a PrefsProvider.
   */
  constructor(
    provider1: javax.inject.Provider<*>,
    provider4: Provider<Any?>,
    provider5: PrefsProvider,
    provider2: javax.inject.Provider<*>,
    provider3: javax.inject.Provider<*>,
  ) {
    providerId = 0
    this.provider1 = provider1
    this.provider4 = provider4
    this.provider5 = provider5
    this.provider2 = provider2
    this.provider3 = provider3
  }

  /**
   * Fixes providerId at 1. The ReportsSwitchingProvider comes first and lands in provider4, and
   * the PrefsProvider comes fourth and lands in provider3, which is where the else branch reads
   * them.
   */
  constructor(
    provider4: ReportsSwitchingProvider,
    provider1: javax.inject.Provider<*>,
    provider2: javax.inject.Provider<*>,
    provider3: PrefsProvider,
    provider5: Provider<Any?>,
  ) {
    providerId = 1
    this.provider4 = provider4
    this.provider1 = provider1
    this.provider2 = provider2
    this.provider3 = provider3
    this.provider5 = provider5
  }

  /**
   * Builds a new helper or interactor on every call. Any id other than 0 builds a
   * HeatMapsViewModel.
   */
  override fun get(): Any =
    when (providerId) {
      // Each cast on a field matches the first constructor's parameter type, so only the get()
      // results can fail to cast here.
      0 -> {
        val shiftRepository = provider1.get() as ShiftRepository
        val apiErrorUtils = (provider4 as Provider<Any?>).get() as ApiErrorUtils
        val prefs = (provider5 as PrefsProvider).get() as ShiftPrefs
        val pultSettings = provider2.get() as PultSettings
        val logger = provider3.get() as Logger
        ShiftHelper(shiftRepository, apiErrorUtils, prefs, pultSettings, logger)
      }

      else -> {
        val reportsRepository = (provider4 as ReportsSwitchingProvider).get() as ReportsRepository
        // The same provider1 that yields a ShiftRepository under id 0 must yield a LocationTracker
        // here.
        val dateTimeProvider = provider1.get() as LocationTracker
        val stringResources = provider2.get() as AppNotificationManager
        // provider3 holds the PrefsProvider from the second constructor, and its result must here
        // be an AppNotificationBuilder.
        val notificationBuilder = provider3.get() as AppNotificationBuilder
        val apiErrorUtils = provider5.get() as ApiErrorUtils
        HeatMapsViewModel(reportsRepository, dateTimeProvider, stringResources, notificationBuilder, apiErrorUtils)
      }
    }
}
