package app.util4

import ru.seltetia.android.pult.R

/**
 * The app's theme choice. [value] is the AppCompat night mode stored under SETTINGS_THEME (1
 * light, 2 dark, -1 follow the system); [titleRes] names it in the theme picker, which lists the
 * modes in this order.
 */
enum class NightMode(val value: Int, val titleRes: Int) {
    LIGHT(1, R.string.night_mode_light),
    DARK(2, R.string.night_mode_dark),
    SYSTEM(-1, R.string.night_mode_system),
}
