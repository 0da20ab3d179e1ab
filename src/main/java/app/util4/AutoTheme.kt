/*
 * Decides whether it is currently day or night at the device's last known location and switches
 * the app between light and dark theme to match. getDayPhase works out sunrise and sunset once,
 * keeps them as hour and minute pairs in the lateinit fields, and compares the clock against them
 * on every call. applyAutoTheme reads the user setting, asks getDayPhase for the phase and writes
 * a theme mode only when it differs from the current one.
 */
package app.util4

import android.util.Pair
import app.camera.CommentBinding
import app.camera.CountViewHolder
import app.dispatch.AndroidCompatUtils
import app.location4.LocationTracker
import app.settings.AppSettings
import app.sun.SolarEvent
import app.utils.AppUtils
import java.math.BigDecimal
import java.util.Calendar
import java.util.TimeZone

object AutoTheme {
    var phase = DayPhase.UNDEFINED
    var lastUpdateMillis = System.currentTimeMillis()
    lateinit var sunset: Pair<Int, Int>
    lateinit var sunrise: Pair<Int, Int>

    /**
     * Returns UNDEFINED without storing anything when there is no last location or either sun time
     * is null, so a later call tries again; once both pairs are stored they are reused. Any
     * Throwable also yields UNDEFINED.
     */
    fun getDayPhase(): DayPhase {
        try {
            val now = Calendar.getInstance()
            if (!::sunset.isInitialized || !::sunrise.isInitialized) {
                val location = LocationTracker.lastLocation ?: return DayPhase.UNDEFINED
                val lat = location.latitude
                val lon = location.longitude
                val pos = CommentBinding(5, false)
                pos.latitude = BigDecimal(lat)
                pos.longitude = BigDecimal(lon)
                val tz = TimeZone.getDefault()
                val calc = CountViewHolder(5, pos, tz)
                // The computeSunTime result for false is kept as sunset and the one for true as
                // sunrise.
                val sunsetTime = CountViewHolder.toCalendar(
                    calc.computeSunTime(SolarEvent.OFFICIAL, now, false), now
                )
                val sunriseTime = CountViewHolder.toCalendar(
                    calc.computeSunTime(SolarEvent.OFFICIAL, now, true), now
                )
                if (sunsetTime == null || sunriseTime == null) {
                    return DayPhase.UNDEFINED
                }
                sunset = Pair(sunsetTime[Calendar.HOUR_OF_DAY], sunsetTime[Calendar.MINUTE])
                sunrise = Pair(sunriseTime[Calendar.HOUR_OF_DAY], sunriseTime[Calendar.MINUTE])
            }

            val currHour = now[11]
            val currMinute = now[12]

            // Day lasts from just after sunrise until the sunset minute
            if (currHour <= sunset.first) {
                if (currHour == sunset.first && currMinute >= sunset.second) {
                    return DayPhase.NIGHT
                }
                if (currHour >= sunrise.first &&
                    (currHour != sunrise.first || currMinute > sunrise.second)
                ) {
                    return DayPhase.DAY
                }
            }
            return DayPhase.NIGHT
        } catch (throwable: Throwable) {
            return DayPhase.UNDEFINED
        }
    }

    /** True while the user has picked the automatic theme in the settings. */
    fun isEnabled(): Boolean = AppSettings.getBoolean("SETTINGS_AUTO_THEME_ENABLED", false)

    /**
     * Returns true only when it changed the theme mode; a disabled setting, an UNDEFINED phase or
     * an already matching theme all return false.
     */
    fun applyAutoTheme(): Boolean {
        val isEnabled = AppSettings.getBoolean("SETTINGS_AUTO_THEME_ENABLED", false)
        if (isEnabled) {
            val dayPhase = getDayPhase()

            when (dayPhase.ordinal) {
                DayPhase.DAY.ordinal -> {
                    val currentTheme = AndroidCompatUtils.getThemeMode()
                    if (currentTheme != NightMode.LIGHT) {
                        AppUtils.log("AutoThemeHelper", "$currentTheme => LIGHT")
                        AndroidCompatUtils.setThemeMode(NightMode.LIGHT)
                        return true
                    }
                }
                DayPhase.NIGHT.ordinal -> {
                    val currentTheme = AndroidCompatUtils.getThemeMode()
                    if (currentTheme != NightMode.DARK) {
                        AppUtils.log("AutoThemeHelper", "$currentTheme => DARK")
                        AndroidCompatUtils.setThemeMode(NightMode.DARK)
                        return true
                    }
                }
                else -> {}
            }
        }
        return false
    }
}
