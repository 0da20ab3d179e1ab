/*
 * Builds one of six objects chosen by providerId from two stored dependencies. provider1 is always
 * used through get(), while provider2 is typed Any and each branch casts it to the provider type
 * it expects before calling get(). Any id outside 0 to 4 builds an OrderDistancesHelper.
 */
package app.di

import android.content.Context
import app.util4.ScreenshotUploader
import app.payment.PaymentRepository
import app.map4.CommandProcessor as CmdProcessor
import app.location4.LocationTracker
import app.component.ComponentFactory as FeatureModule
import app.featureset.FeatureSet
import upload.DriverImageRepository as GruzRepository
import app.background.ServiceFactory as HistoryProvider
import app.repository.NetworkRepository
import app.distances.OrderDistancesHelper
import app.bankcard.BankCardHoldInteractor
import app.coroutine3.OrderSyncer as MessagesProcessor
import app.orders.ExecutingOrdersHelper
import app.settings4.OrderHoldSettings
import app.settings4.VideoTipSettings as UiPrefs
import app.coroutine.PultSettings
import app.coroutine.SettingsProviderFactory as SettingsSwitchingProvider
import videotips.VideoTipController
import feature.toggle.FeatureToggleStore
import javax.inject.Provider

class SwitchProviderB : Provider<Any?> {
  val providerId: Int
  val provider1: Provider<Any?>
  val provider2: Any

  /**
   * Chosen when the first argument is statically a Provider<Any?>. That argument becomes
   * provider1, whereas the other constructor stores its first argument in provider2.
   */
  constructor(provider1: Provider<Any?>, provider2: Provider<Any?>, providerId: Int) {
    this.providerId = providerId
    this.provider1 = provider1
    this.provider2 = provider2
  }

  /**
   * Used when the first argument is not statically a Provider<Any?>. If both arguments are
   * statically Provider<Any?>, the other constructor is selected instead, and the two fields swap.
   */
  constructor(provider2: Any, provider1: Provider<Any?>, providerId: Int) {
    this.providerId = providerId
    this.provider2 = provider2
    this.provider1 = provider1
  }

  override fun get(): Any =
    when (providerId) {
      0 -> {
        val cmdProcessor = (provider2 as Provider<Any?>).get() as CmdProcessor
        val executingOrdersHelper = provider1.get() as ExecutingOrdersHelper
        MessagesProcessor(cmdProcessor, executingOrdersHelper)
      }

      1 -> {
        val context = provider1.get() as Context
        val repository = (provider2 as SettingsSwitchingProvider).get() as GruzRepository
        ScreenshotUploader(context, repository)
      }

      2 -> {
        val authApi = provider1.get() as PaymentRepository
        val sessionPrefs = (provider2 as PrefsProvider).get() as OrderHoldSettings
        BankCardHoldInteractor(authApi, sessionPrefs)
      }

      3 -> {
        val pultSettings = provider1.get() as PultSettings
        val uiPrefs = (provider2 as PrefsProvider).get() as UiPrefs
        VideoTipController(pultSettings, uiPrefs)
      }

      4 -> {
        // Both casts throw ClassCastException when the stored objects have other types, and
        // provider1.get() runs, all before the FeatureSet is built.
        provider2 as FeatureModule
        provider1.get() as FeatureToggleStore
        // Reading the static field makes sure FeatureSet is initialized first
        FeatureSet.DEFAULT
        FeatureSet(23)
      }

      else -> {
        val historyRepository = (provider2 as HistoryProvider).get() as NetworkRepository
        val dateTimeProvider = provider1.get() as LocationTracker
        OrderDistancesHelper(historyRepository, dateTimeProvider)
      }
    }
}
