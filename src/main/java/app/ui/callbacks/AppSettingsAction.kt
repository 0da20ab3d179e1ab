/*
 * Stores the choice from one settings dialog, picked by mode: 0 preview type, 1 text scale, 2
 * theme, and anything else the default volume. Each branch reads the dialog or seek bar selection,
 * saves it, then refreshes the given adapter item; scale and theme changes also call
 * recreateIfFontScaleChanged.
 */
package app.ui.callbacks

import app.ui.items.ItemX as AdapterItem
import app.settings.AppSettings
import app.settings.SettingsStore
import app.util4.AutoTheme
import app.util4.NightMode
import app.util4.ScreenOption
import app.dispatch.AndroidCompatUtils
import ru.seltetia.android.pult.ui.activity.AppSettingsActivity

internal class AppSettingsAction(
    private val activity: AppSettingsActivity,
    private val settings: AdapterItem,
    private val mode: Int,
) : () -> Unit {
    @Suppress("ReplaceCallWithBinaryOperator")
    override fun invoke() {
        when (mode) {
            0 -> {
                // A missing dialog or adapter counts as position 0 and stores 0; position 2, for
                // example, stores 1020.
                val index = activity.previewMessagesDialog?.adapter?.selectedPosition ?: 0
                AppSettings.setInt(when (index) {
                    1 -> 1021
                    2 -> 1020
                    else -> 0
                }, "SETTINGS_PREVIEW_MESSAGES_TYPE")
                activity.adapter?.refreshItem(settings)
            }
            1 -> {
                val index = activity.screenModeDialog?.adapter?.selectedPosition ?: -1
                if (index < 0) return

                // Out-of-range positions fall back to ScreenOption.DEFAULT, and the scale is
                // stored as a string.
                val option = ScreenOption.values().getOrNull(index) ?: ScreenOption.DEFAULT

                val scale = option.scale
                SettingsStore.putSetting("SETTINGS_TEXT_SCALE", scale.toString())

                activity.adapter?.refreshItem(settings)

                activity.delegate.recreateIfFontScaleChanged()
            }
            2 -> {
                val index = activity.themeDialog?.adapter?.selectedPosition ?: -1
                if (index < 0) return

                if (index == 0) {
                    AppSettings.setBoolean("SETTINGS_AUTO_THEME_ENABLED", true)
                    AutoTheme.applyAutoTheme()
                    activity.delegate.recreateIfFontScaleChanged()
                } else {
                    // Positions after 0 are shifted by one, so position 2 picks
                    // NightMode.values()[1]; a position past the end saves nothing but still
                    // refreshes the item.
                    val night = NightMode.values().getOrNull(index - 1)
                    if (night != null) {
                        AppSettings.setBoolean("SETTINGS_AUTO_THEME_ENABLED", false)
                        AndroidCompatUtils.setThemeMode(night)
                        activity.delegate.recreateIfFontScaleChanged()
                    }
                }

                activity.adapter?.refreshItem(settings)
            }
            else -> {
                val progress = activity.volumeSeekBar?._progress ?: -1
                // Progress under 50, including -1 when there is no seek bar, is not saved.
                if (progress >= 50)
                    AppSettings.setInt(progress, "SETTINGS_DEFAULT_VOLUME")
                activity.adapter?.refreshItem(settings)
            }
        }
    }
}
