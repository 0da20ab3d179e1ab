package app.ui.insets

import app.di3.DeviceUtils
import app.firebase.status.BaseStatus
import app.firebase.status.SettingsOptionItem
import app.firebase.status.SettingsTariffItem
import app.settings.AppSettings
import app.settings.ApSettingsState

/**
 * Tariff and option selection helpers for the AP-settings screen.
 */
object TariffSelection {

    /**
     * Returns true when tariffId is the saved DRIVER_AUTO_TYPE, or when a selected tariff or the
     * auto type lists it in apReplacement and neither of the two has required options.
     */
    @JvmStatic
    fun isTariffAvailable(tariffId: Int, selectedTariffIds: Set<Int>): Boolean {
        val autoType = AppSettings.getInt("DRIVER_AUTO_TYPE", -1)
        // With no saved value the default -1 matches only a tariffId of -1.
        if (autoType == tariffId) return true

        // A tariff is also available when a selected tariff (or the auto type) has no
        // required options and lists it as a replacement, and the replacement itself
        // has no required options either.
        for (t2 in selectedTariffIds + autoType) {
            val s2 = DeviceUtils.instance
                ?.getSettingsOrDefault()?.getCarSett(t2) ?: continue
            val helper = s2.apReplacement
            if (s2.requiredOptions.isNotEmpty()) continue
            if (helper.isEmpty()) continue
            for (t1 in helper) {
                if (t1 != tariffId) continue
                val s1 = DeviceUtils.instance
                    ?.getSettingsOrDefault()?.getCarSett(t1) ?: continue
                if (s1.requiredOptions.isEmpty()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Apply [update] to the matching option or tariff in [state], mutating it in place.
     */
    @JvmStatic
    fun applyUpdate(state: ApSettingsState, update: BaseStatus) {
        // Only the first matching entry changes; any other BaseStatus type, or an update with no
        // matching entry, leaves state as it was.
        when (update) {
            is SettingsOptionItem -> {
                for (o in state.options) {
                    if (o.uniqueName == update.optionUniqueName) {
                        o.isSelected = update.isSelected
                        return
                    }
                }
            }
            is SettingsTariffItem -> {
                for (t in state.carClasses) {
                    if (t.id == update.tariffId) {
                        t.isSelected = update.isSelected
                        return
                    }
                }
            }
        }
    }
}
