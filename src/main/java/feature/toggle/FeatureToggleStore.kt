/*
 * Resolves a toggle's current value from a mode stored per key in private shared preferences. Mode
 * ordinal 0 reads the value back from those preferences, and ordinal 1 takes it from the server
 * settings in PultSettings.
 */
package feature.toggle

import android.content.Context
import app.coroutine.PultSettings
import app.key.ApiResult
import app.preferences.PreferenceMode
import kotlin.NoWhenBranchMatchedException

class FeatureToggleStore(context: Context, private val pultSettings: PultSettings) {

  private val prefs = context.getSharedPreferences("feature_toggle_prefs", Context.MODE_PRIVATE)

  fun resolve(property: ApiResult): Any? {
    val key = property.data as PreferenceKey
    // A key with no stored mode falls back to code 1, and first throws if no PreferenceMode has
    // the stored code.
    val modeCode = prefs.getInt("${key.storageKey}__mode", 1)
    val mode = PreferenceMode.values().first { it.code == modeCode }
    return when (mode.ordinal) {
      // Value stored locally in the preferences
      0 -> property.readFrom(prefs)
      // Value taken from the server settings
      1 ->
          when (key.ordinal) {
            // The server flag is negated, so dgisMapDisabled false yields true.
            0 -> !pultSettings.getSettingsOrDefault().dgisMapDisabled
            1 -> pultSettings.getSettingsOrDefault().appConfiguration.decorationType
            else -> throw NoWhenBranchMatchedException()
          }
      else -> throw NoWhenBranchMatchedException()
    }
  }

}
