package app.work

import app.bankcard.LogoutManager
import app.coroutine.PultSettings
import app.driver.settings.RadiusSettingsController
import app.geozone.GeozoneHelper
import app.orders.ExecutingOrdersHelper
import app.settings2.SettingsApplier
import javax.inject.Provider

/**
 * Builds a new SettingsApplier on every get() from the five providers of its dependencies, in the
 * order of its constructor.
 */
class WorkSettingsProvider(
  val geozoneHelperProvider: Provider<Any?>,
  val executingOrdersProvider: Provider<Any?>,
  val logoutProvider: Provider<Any?>,
  val radiusSettingsProvider: Provider<Any?>,
  val pultSettingsProvider: Provider<Any?>,
) : Provider<Any?> {
  override fun get(): Any =
    SettingsApplier(
      geozoneHelperProvider.get() as GeozoneHelper,
      executingOrdersProvider.get() as ExecutingOrdersHelper,
      logoutProvider.get() as LogoutManager,
      radiusSettingsProvider.get() as RadiusSettingsController,
      pultSettingsProvider.get() as PultSettings,
    )
}
