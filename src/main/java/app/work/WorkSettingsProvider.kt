package app.work

import app.bankcard.LogoutManager
import app.coroutine.PultSettings
import app.driver.settings.RadiusSettingsController
import app.geozone.GeozoneHelper
import app.orders.ExecutingOrdersHelper
import app.settings2.SettingsApplier

/**
 * Builds a new SettingsApplier on every get() from the five providers of its dependencies, in the
 * order of its constructor.
 */
class WorkSettingsProvider(
  val geozoneHelperProvider: h7.b_2,
  val executingOrdersProvider: h7.b_2,
  val logoutProvider: h7.b_2,
  val radiusSettingsProvider: h7.b_2,
  val pultSettingsProvider: h7.b_2,
) : h7.b_2 {
  override fun get(): Any =
    SettingsApplier(
      geozoneHelperProvider.get() as GeozoneHelper,
      executingOrdersProvider.get() as ExecutingOrdersHelper,
      logoutProvider.get() as LogoutManager,
      radiusSettingsProvider.get() as RadiusSettingsController,
      pultSettingsProvider.get() as PultSettings,
    )
}
