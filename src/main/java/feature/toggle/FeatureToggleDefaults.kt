/*
 * Declares two toggle preferences, a boolean defaulting to true and an enum over all
 * DecorationType values, and lists both together.
 */
package feature.toggle

import app.key.ApiResult
import app.preferences.BooleanPreference
import app.preferences.EnumPreference
import app.settings3.DecorationType

object FeatureToggleDefaults {
  val dgisMapEnabled = BooleanPreference(PreferenceKey.DGIS_MAP_ENABLED, true)

  val modeToggles = EnumPreference(DecorationType.values())

  val allToggles: List<ApiResult> = listOf(dgisMapEnabled, modeToggles)
}
