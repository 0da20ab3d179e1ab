/*
 * Reads display settings: the text scale as a ScreenOption, and whether an activity's
 * configuration is in night mode.
 */
package app.util4

import android.content.res.Configuration
import app.base.BaseMvpActivity
import app.settings.SettingsStore

object DisplaySettings {
    val cache = HashMap<Any?, Any?>()

    /**
     * A missing or unparsable value counts as 1f; the float must equal an option's scale exactly,
     * otherwise DEFAULT is returned.
     */
    fun getTextScale(): ScreenOption {
        val str = SettingsStore.getSetting("SETTINGS_TEXT_SCALE")
        val textScale = str?.toFloatOrNull() ?: 1f
        return ScreenOption.values().find { it.scale == textScale } ?: ScreenOption.DEFAULT
    }

    fun isNightMode(context: BaseMvpActivity): Boolean {
        val uiMode = context.resources.configuration.uiMode
        val mask = uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mask != 0 && mask != Configuration.UI_MODE_NIGHT_NO && mask == Configuration.UI_MODE_NIGHT_YES
    }
}
