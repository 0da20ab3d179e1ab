package app.util4

import androidx.annotation.StringRes
import ru.seltetia.android.pult.R

/**
 * The text sizes the driver can choose in the app settings; [scale] is the font scale stored
 * under SETTINGS_TEXT_SCALE. The dialog lists them in this order.
 */
enum class ScreenOption(@StringRes val titleRes: Int, val scale: Float) {
    SMALL(R.string.screen_option_small, 0.85f),
    DEFAULT(R.string.screen_option_default, 1f),
    LARGE(R.string.screen_option_large, 1.15f),
    HUGE(R.string.screen_option_huge, 1.3f);

    /** The scale as the configuration's fontScale is set to. */
    val fontScale: Float
        get() = scale
}
